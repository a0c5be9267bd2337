package com.dorrerel.superphone.group.api;

import android.content.Context;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.HttpHelper;
import com.dorrerel.superphone.common.api.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Requests of the group server (group/*.php): groups, members, nicknames and meetings. The
 * getters and setters answer at once and must run off the main thread; the report methods start
 * their own thread.
 */
public class GroupCallApi {

    public GroupCallApi(Context context) {
    }

    private static String url(String path) {
        return ServerApi.BASE_URL + "group/" + path;
    }

    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    static String join(List<String> ids) {
        StringBuilder out = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(id);
            }
        }
        return out.toString();
    }

    /** {errno, content, group}; errno 103 when there is no such group. */
    public HttpConfig getGroup(String groupId) {
        return new HttpHelper().get(url("info.php?groupid=" + encode(groupId)));
    }

    /** The group a meeting belongs to, as getGroup. */
    public HttpConfig getGroupOfMeet(String meetCallId) {
        return new HttpHelper().get(url("info.php?meetcallid=" + encode(meetCallId)));
    }

    /** Sets the given fields (null: unchanged); {errno, content, group}; errno 105 when the group is gone. */
    public HttpConfig updateGroup(String groupId, String groupName, String acceptMsg, String nickname) {
        StringBuilder query = new StringBuilder("update.php?groupid=").append(encode(groupId));
        if (groupName != null) {
            query.append("&groupname=").append(encode(groupName));
        }
        if (acceptMsg != null) {
            query.append("&acceptmsg=").append(encode(acceptMsg));
        }
        if (nickname != null) {
            query.append("&gnickname=").append(encode(nickname));
        }
        return new HttpHelper().get(url(query.toString()));
    }

    /** action "add" or "del"; "del" without ids takes the caller out of the group. */
    public HttpConfig changeMembers(String groupId, String action, List<String> userIds) {
        return new HttpHelper().get(url("members.php?groupid=" + encode(groupId) + "&action=" + action
                + "&userids=" + encode(join(userIds))));
    }

    /** {errno, content, meets}: the group's meetings still going on. */
    public HttpConfig getMeets(String groupId) {
        return new HttpHelper().get(url("meet.php?groupid=" + encode(groupId)));
    }

    /** {errno, content, meet}; errno 104 when the meeting has ended. */
    public HttpConfig getMeet(String meetCallId) {
        return new HttpHelper().get(url("meet.php?meetcallid=" + encode(meetCallId)));
    }

    /**
     * Opens the meeting (making a group of the caller and the users when groupId is empty) and
     * invites the users; {errno, content, groupid, meetcallid}.
     */
    public HttpConfig startMeet(String groupId, String meetCallId, List<String> userIds) {
        return new HttpHelper().get(url("startmeet.php?groupid=" + encode(groupId) + "&meetcallid="
                + encode(meetCallId) + "&userids=" + encode(join(userIds))));
    }

    /** status "join", "refuse" or "leave" of one user in a meeting. */
    public HttpConfig setMeetStatus(String meetCallId, String userId, String status) {
        return new HttpHelper().get(url("meetstatus.php?meetcallid=" + encode(meetCallId) + "&userid="
                + encode(userId) + "&status=" + status));
    }

    private void setMeetStatusLater(final String meetCallId, final String userId, final String status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setMeetStatus(meetCallId, userId, status);
            }
        }).start();
    }

    /** 群通话用户状态上报: the user has joined the meeting. */
    public void reportStatus(String sessionId, String userId) {
        setMeetStatusLater(sessionId, userId, "join");
    }

    /** The user was put out of the meeting. */
    public void reportMemberStatus(String groupId, String sessionId, String userId) {
        setMeetStatusLater(sessionId, userId, "leave");
    }

    /** The user was removed from the group chat. */
    public void removeMember(String groupId, String meetCallId, String userId) {
        setMeetStatusLater(meetCallId, userId, "leave");
    }
}
