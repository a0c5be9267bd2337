package com.dorrerel.superphone.group.task;

import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.group.data.GroupManager;
import com.dorrerel.superphone.group.entity.GroupEntity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Loads one group with its members (group/info.php). result: GroupEntity, or null with errno 103
 * when there is no such group. A loaded group is kept in GroupManager.
 */
public class GroupInfoTask extends GroupRequest {

    public GroupInfoTask(ResultCallback callback, int code) {
        super(callback, code);
    }

    public void start(String groupId) {
        execute("groupid", groupId);
    }

    /** The group of a meeting. */
    public void startByMeetCallId(String meetCallId) {
        execute("meetcallid", meetCallId);
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        String id = (String) params[1];
        JSONObject body = body("meetcallid".equals(params[0]) ? api.getGroupOfMeet(id) : api.getGroup(id));
        GroupEntity group = ok(body) ? GroupParser.parseGroup(body.optJSONObject("group")) : null;
        if (group != null) {
            GroupManager.getInstance().saveGroup(group);
        }
        return answer(body, group);
    }
}
