/*
 * Turns the group server's answers into entities. body() parses the answer text into a JSONObject,
 * or gives null when the request failed. error() turns that object, or its absence, into a
 * BaseEntityInfo. parseGroup and parseMeet build a GroupEntity or GroupMeetEntity, and both read
 * their member arrays through parseUsers. parseUsers enriches each member with this phone's friend
 * data through fillFriendInfo, which GroupUserInfoTask also calls directly.
 */
package com.dorrerel.superphone.group.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupMeetEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the group server's answers (group/*.php): {"errno", "content", ...} with "group", "meet"
 * or "meets" objects. A failed request reads as errno -2.
 */
public class GroupParser {

    /** The JSON body of a 200 answer, or null when the request failed. */
    public static JSONObject body(HttpConfig http) {
        // Only when http is non-null, retry is true and timeoutMs is exactly 200 is token read as
        // JSON text; any other combination gives null.
        if (http == null || !http.retry.booleanValue() || http.timeoutMs != 200) {
            return null;
        }
        try {
            return new JSONObject(http.token);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null body gives -2 with the fixed network message; otherwise a missing errno reads as -1
     * and a missing content as "".
     */
    public static BaseEntityInfo error(JSONObject json) {
        if (json == null) {
            return new BaseEntityInfo(-2, "网络异常");
        }
        return new BaseEntityInfo(json.optInt("errno", -1), json.optString("content", ""));
    }

    public static GroupEntity parseGroup(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optString yields "" and optInt 0 for absent keys, so a group with missing fields is
        // still built rather than failing.
        GroupEntity group = new GroupEntity(json.optString("groupid"), json.optString("groupimage"),
                json.optString("groupname"), json.optString("groupMessage"), json.optString("lastmodefied"),
                json.optInt("callcount"), json.optInt("usercount"), json.optInt("maxusercount"),
                json.optInt("callingusers"), json.optInt("acceptmsg"), json.optString("createuserid"));
        group.setIsgroupname(json.optInt("isgroupname"));
        group.setGnickname(json.optString("gnickname"));
        group.setCreatetime(json.optString("createtime"));
        // Members get the group's own id and creator id, so parseUsers can stamp each member with
        // its group and mark the creator.
        group.setGroupUserList(parseUsers(json.optJSONArray("users"), group.getGroupid(),
                group.getCreateuserid()));
        return group;
    }

    public static GroupMeetEntity parseMeet(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The meeting's group id and creator are taken from the meet object itself, since there is
        // no enclosing group object here.
        return new GroupMeetEntity(json.optString("meetcallid"), json.optString("createtime"),
                json.optString("createuserid"), parseUsers(json.optJSONArray("users"),
                        json.optString("groupid"), json.optString("createuserid")));
    }

    /**
     * Always returns a list, empty when the array is absent, so callers never receive null
     * members.
     */
    static ArrayList<GroupUserEntity> parseUsers(JSONArray users, String groupId, String creatorId) {
        ArrayList<GroupUserEntity> list = new ArrayList<GroupUserEntity>();
        if (users == null) {
            return list;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject item = users.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (item != null) {
                GroupUserEntity user = new GroupUserEntity(item.optString("userid"), item.optString("username"),
                        item.optString("snickname"), 2, item.optString("imageurl"));
                user.setGroupId(groupId);
                user.setGnickname(item.optString("gnickname"));
                // entertime falls back to null, not "", when absent; this lets
                // GroupNameUtils.mergeInfo tell a missing time from a sent one.
                user.setEntertime(item.optString("entertime", null));
                user.setCreater(user.getUserid().equals(creatorId));
                // Call states come only with answers that carry callstatus; parseCallstatus must
                // run after it is set, because it reads that value.
                if (item.has("callstatus")) {
                    user.setCallstatus(item.optString("callstatus"));
                    user.parseCallstatus();
                }
                fillFriendInfo(user);
                list.add(user);
            }
        }
        return list;
    }

    /** Members who are friends get the remark and the contact name kept on this phone. */
    static void fillFriendInfo(GroupUserEntity user) {
        // A member found among the friends is set to isNew 0, gets the friend flag, remark and
        // contact name, and takes the friend's picture only when its own image url is empty.
        DorrerelFriend friend = GroupMemberAdapter.findFriend(user.getUserid());
        if (friend != null) {
            user.setIsNew(0);
            user.setFriendFlag(true);
            user.setRemark(friend.remark);
            user.setMappingContactShowName(friend.mappingContactShowName);
            if (user.getImageurl() == null || user.getImageurl().length() == 0) {
                user.setImageurl(friend.smallHeadPicUrl);
            }
        }
    }
}
