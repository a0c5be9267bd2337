package com.dorrerel.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: groups and group calls (group/info.php, update.php, members.php, meet.php,
 * startmeet.php, meetstatus.php), as the app's group tasks (GroupCallApi) send them.
 *
 * A group is a set of registered users who may call together; a meeting is one group call, with
 * each member's call status: 180 invited, 200 in the call, 2 refused. A meeting ends when nobody
 * is left in it. Starting a call without a group makes a group of the caller and the users
 * called; starting a call of a group calls all its members.
 *
 * Tables: "groups" (groupid -> groupname, createuserid, createtime, lastmodefied, maxusercount),
 * "group_members" (GROUPID:USERID -> groupid, userid, gnickname, acceptmsg, entertime),
 * "meetings" (meetcallid -> groupid, createuserid, createtime), "meeting_members"
 * (MEETCALLID:USERID -> meetcallid, userid, callstatus, entertime). "meetings" also holds
 * joined = 1 once someone has joined. Users are Accounts' "users".
 * Times are "yyyy-MM-dd HH:mm:ss".
 */
final class Groups {

    /** Most members of a group, the app's AppState.maxGroupMembers. */
    static final int MAX_MEMBERS = 10;
    static final long FIRST_GROUP_ID = 50000;

    private final Router router;
    private final Store store;

    Groups(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("group/info.php", this::info);
        router.add("group/update.php", this::update);
        router.add("group/members.php", this::members);
        router.add("group/meet.php", this::meet);
        router.add("group/startmeet.php", this::startMeet);
        router.add("group/meetstatus.php", this::meetStatus);
    }

    /** GET groupid or meetcallid: {errno, content, group}; 103 when there is no such group of the caller. */
    private synchronized Response info(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String groupId = r.param("groupid");
        if (groupId.isEmpty() && !r.param("meetcallid").isEmpty()) {
            groupId = store.value("meetings", r.param("meetcallid"), "groupid", "");
        }
        if (!isMember(groupId, userId)) {
            return Response.result(103, "该群不存在");
        }
        return Response.result(0, "", "group", group(groupId, userId));
    }

    /** GET groupid, and any of groupname, acceptmsg (the caller's), gnickname (the caller's): {errno, content, group}. */
    private synchronized Response update(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String groupId = r.param("groupid");
        if (!isMember(groupId, userId)) {
            return Response.result(105, "该群不存在");
        }
        Map<String, String> groupFields = new LinkedHashMap<String, String>();
        if (r.has("groupname")) {
            groupFields.put("groupname", r.param("groupname").trim());
        }
        groupFields.put("lastmodefied", now());
        store.update("groups", groupId, groupFields);
        Map<String, String> memberFields = new LinkedHashMap<String, String>();
        if (r.has("acceptmsg")) {
            memberFields.put("acceptmsg", "1".equals(r.param("acceptmsg")) ? "1" : "0");
        }
        if (r.has("gnickname")) {
            memberFields.put("gnickname", r.param("gnickname").trim());
        }
        if (!memberFields.isEmpty()) {
            store.update("group_members", key(groupId, userId), memberFields);
        }
        return Response.result(0, "", "group", group(groupId, userId));
    }

    /**
     * GET groupid, action add|del, userids (comma separated): adds users (101 when the group would
     * grow past its size), or takes users out (only the creator may take out others; without ids
     * the caller leaves). {errno, content, userids}; 105 when the group is gone.
     */
    private synchronized Response members(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String groupId = r.param("groupid");
        if (!isMember(groupId, userId)) {
            return Response.result(105, "该群不存在");
        }
        List<String> ids = ids(r.param("userids"));
        if ("add".equals(r.param("action"))) {
            List<String> added = new ArrayList<String>();
            for (String id : ids) {
                if (store.get("users", id) == null) {
                    return Response.result(102, "用户" + id + "不存在");
                }
                if (!isMember(groupId, id) && !added.contains(id)) {
                    added.add(id);
                }
            }
            if (memberIds(groupId).size() + added.size() > MAX_MEMBERS) {
                return Response.result(101, "群人数已达上限");
            }
            for (String id : added) {
                addMember(groupId, id);
            }
            return Response.result(0, "", "userids", added);
        }
        if (ids.isEmpty()) {
            ids.add(userId);
        } else if (!userId.equals(store.value("groups", groupId, "createuserid", ""))) {
            for (String id : ids) {
                if (!id.equals(userId)) {
                    return Response.result(106, "只有群主可以移除成员");
                }
            }
        }
        for (String id : ids) {
            removeMember(groupId, id);
        }
        if (memberIds(groupId).isEmpty()) {
            store.remove("groups", groupId);
        }
        return Response.result(0, "", "userids", ids);
    }

    /** GET meetcallid: {errno, content, meet} (104 when it has ended); or groupid: {errno, content, meets}. */
    private synchronized Response meet(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String meetCallId = r.param("meetcallid");
        if (!meetCallId.isEmpty()) {
            if (store.get("meetings", meetCallId) == null) {
                return Response.result(104, "通话已结束");
            }
            return Response.result(0, "", "meet", meeting(meetCallId));
        }
        String groupId = r.param("groupid");
        if (!isMember(groupId, userId)) {
            return Response.result(105, "该群不存在");
        }
        List<Object> meets = new ArrayList<Object>();
        for (String id : meetingsOf(groupId)) {
            meets.add(meeting(id));
        }
        return Response.result(0, "", "meets", meets);
    }

    /**
     * GET groupid (empty: a new group of the caller and the users), meetcallid, userids: opens the
     * meeting when it is new (inviting every member of an existing group) and invites the users,
     * who join the group. {errno, content, groupid, meetcallid}.
     */
    private synchronized Response startMeet(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String meetCallId = r.param("meetcallid");
        if (meetCallId.isEmpty()) {
            return Response.result(400, "缺少会议号");
        }
        List<String> ids = ids(r.param("userids"));
        for (String id : ids) {
            if (store.get("users", id) == null) {
                return Response.result(102, "用户" + id + "不存在");
            }
        }
        String groupId = r.param("groupid");
        String meetGroup = store.value("meetings", meetCallId, "groupid", null);
        if (meetGroup != null) {
            groupId = meetGroup;
        }
        boolean newGroup = groupId.isEmpty();
        if (newGroup) {
            groupId = String.valueOf(store.next("groupid", FIRST_GROUP_ID));
            Map<String, String> group = new LinkedHashMap<String, String>();
            group.put("groupname", "");
            group.put("createuserid", userId);
            group.put("createtime", now());
            group.put("lastmodefied", now());
            group.put("maxusercount", String.valueOf(MAX_MEMBERS));
            store.put("groups", groupId, group);
            addMember(groupId, userId);
            router.log("group " + groupId + " made by " + userId);
        } else if (!isMember(groupId, userId)) {
            return Response.result(105, "该群不存在");
        }
        List<String> joining = new ArrayList<String>();
        for (String id : ids) {
            if (!isMember(groupId, id) && !joining.contains(id)) {
                joining.add(id);
            }
        }
        if (memberIds(groupId).size() + joining.size() > MAX_MEMBERS) {
            return Response.result(101, "群人数已达上限");
        }
        for (String id : joining) {
            addMember(groupId, id);
        }
        if (store.get("meetings", meetCallId) == null) {
            Map<String, String> meeting = new LinkedHashMap<String, String>();
            meeting.put("groupid", groupId);
            meeting.put("createuserid", userId);
            meeting.put("createtime", now());
            store.put("meetings", meetCallId, meeting);
            for (String id : memberIds(groupId)) {
                invite(meetCallId, id);
            }
            router.log("meeting " + meetCallId + " of group " + groupId + " opened by " + userId);
        }
        for (String id : ids) {
            invite(meetCallId, id);
        }
        return Response.result(0, "", "groupid", groupId, "meetcallid", meetCallId);
    }

    /**
     * GET meetcallid, userid, status join|refuse|leave: the user's status in the meeting. Users set
     * their own; the meeting's host may also put others out (leave). {errno, content}.
     */
    private synchronized Response meetStatus(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String meetCallId = r.param("meetcallid");
        String target = r.param("userid").isEmpty() ? userId : r.param("userid");
        if (store.get("meetings", meetCallId) == null) {
            return Response.result(104, "通话已结束");
        }
        String status = r.param("status");
        if (!target.equals(userId) && !("leave".equals(status)
                && userId.equals(store.value("meetings", meetCallId, "createuserid", "")))) {
            return Response.result(403, "不能改变他人的状态");
        }
        String memberKey = key(meetCallId, target);
        if ("join".equals(status)) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("meetcallid", meetCallId);
            fields.put("userid", target);
            fields.put("callstatus", "200");
            fields.put("entertime", now());
            store.update("meeting_members", memberKey, fields);
            Map<String, String> meetingFields = new LinkedHashMap<String, String>();
            meetingFields.put("joined", "1");
            store.update("meetings", meetCallId, meetingFields);
        } else if ("refuse".equals(status)) {
            if (store.get("meeting_members", memberKey) != null) {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                fields.put("callstatus", "2");
                store.update("meeting_members", memberKey, fields);
            }
        } else if ("leave".equals(status)) {
            store.remove("meeting_members", memberKey);
        } else {
            return Response.result(400, "状态无效");
        }
        endIfEmpty(meetCallId);
        return Response.result(0, "");
    }

    // ---- helpers ----

    private static String key(String a, String b) {
        return a + ":" + b;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<String>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private boolean isMember(String groupId, String userId) {
        return !groupId.isEmpty() && store.get("groups", groupId) != null
                && store.get("group_members", key(groupId, userId)) != null;
    }

    private List<String> memberIds(String groupId) {
        List<String> ids = new ArrayList<String>();
        for (String k : store.keys("group_members")) {
            if (k.startsWith(groupId + ":")) {
                ids.add(store.value("group_members", k, "userid", ""));
            }
        }
        return ids;
    }

    private void addMember(String groupId, String userId) {
        Map<String, String> member = new LinkedHashMap<String, String>();
        member.put("groupid", groupId);
        member.put("userid", userId);
        member.put("gnickname", "");
        member.put("acceptmsg", "0");
        member.put("entertime", now());
        store.put("group_members", key(groupId, userId), member);
    }

    private void removeMember(String groupId, String userId) {
        store.remove("group_members", key(groupId, userId));
        for (String meetCallId : meetingsOf(groupId)) {
            store.remove("meeting_members", key(meetCallId, userId));
            endIfEmpty(meetCallId);
        }
    }

    private List<String> meetingsOf(String groupId) {
        List<String> ids = new ArrayList<String>();
        for (String k : store.keys("meetings")) {
            if (groupId.equals(store.value("meetings", k, "groupid", ""))) {
                ids.add(k);
            }
        }
        return ids;
    }

    private List<String> meetingMemberKeys(String meetCallId) {
        List<String> keys = new ArrayList<String>();
        for (String k : store.keys("meeting_members")) {
            if (k.startsWith(meetCallId + ":")) {
                keys.add(k);
            }
        }
        return keys;
    }

    /** A user already in the call keeps status 200; others are (again) invited with 180. */
    private void invite(String meetCallId, String userId) {
        String memberKey = key(meetCallId, userId);
        if ("200".equals(store.value("meeting_members", memberKey, "callstatus", ""))) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("meetcallid", meetCallId);
        fields.put("userid", userId);
        fields.put("callstatus", "180");
        fields.put("entertime", "");
        store.put("meeting_members", memberKey, fields);
    }

    /** A meeting ends once it has been joined and nobody is in it any more. */
    private void endIfEmpty(String meetCallId) {
        if (store.get("meetings", meetCallId) == null) {
            return;
        }
        List<String> keys = meetingMemberKeys(meetCallId);
        for (String k : keys) {
            if ("200".equals(store.value("meeting_members", k, "callstatus", ""))) {
                return;
            }
        }
        if ("1".equals(store.value("meetings", meetCallId, "joined", "")) || keys.isEmpty()) {
            for (String k : keys) {
                store.remove("meeting_members", k);
            }
            store.remove("meetings", meetCallId);
            router.log("meeting " + meetCallId + " ended");
        }
    }

    private Map<String, Object> user(String userId) {
        Map<String, String> user = store.get("users", userId);
        return Json.obj("userid", userId,
                "username", user == null ? "" : value(user, "mobile"),
                "snickname", user == null ? "" : value(user, "name"),
                "imageurl", user == null ? "" : value(user, "imageurl"));
    }

    private static String value(Map<String, String> record, String name) {
        String v = record.get(name);
        return v == null ? "" : v;
    }

    private Map<String, Object> group(String groupId, String callerId) {
        Map<String, String> group = store.get("groups", groupId);
        List<Object> users = new ArrayList<Object>();
        for (String id : memberIds(groupId)) {
            Map<String, Object> u = user(id);
            u.put("gnickname", store.value("group_members", key(groupId, id), "gnickname", ""));
            users.add(u);
        }
        int calling = 0;
        List<String> meets = meetingsOf(groupId);
        for (String meetCallId : meets) {
            for (String k : meetingMemberKeys(meetCallId)) {
                if ("200".equals(store.value("meeting_members", k, "callstatus", ""))) {
                    calling++;
                }
            }
        }
        String name = value(group, "groupname");
        String memberKey = key(groupId, callerId);
        return Json.obj("groupid", groupId,
                "groupname", name,
                "isgroupname", name.isEmpty() ? 0 : 1,
                "groupimage", "",
                "createuserid", value(group, "createuserid"),
                "createtime", value(group, "createtime"),
                "lastmodefied", value(group, "lastmodefied"),
                "callcount", meets.size(),
                "usercount", users.size(),
                "maxusercount", MAX_MEMBERS,
                "callingusers", calling,
                "acceptmsg", Integer.parseInt(store.value("group_members", memberKey, "acceptmsg", "0")),
                "gnickname", store.value("group_members", memberKey, "gnickname", ""),
                "users", users);
    }

    private Map<String, Object> meeting(String meetCallId) {
        List<Object> users = new ArrayList<Object>();
        String groupId = store.value("meetings", meetCallId, "groupid", "");
        for (String k : meetingMemberKeys(meetCallId)) {
            String id = store.value("meeting_members", k, "userid", "");
            Map<String, Object> u = user(id);
            u.put("gnickname", store.value("group_members", key(groupId, id), "gnickname", ""));
            u.put("callstatus", store.value("meeting_members", k, "callstatus", ""));
            u.put("entertime", store.value("meeting_members", k, "entertime", ""));
            users.add(u);
        }
        return Json.obj("meetcallid", meetCallId,
                "groupid", groupId,
                "createuserid", store.value("meetings", meetCallId, "createuserid", ""),
                "createtime", store.value("meetings", meetCallId, "createtime", ""),
                "users", users);
    }
}
