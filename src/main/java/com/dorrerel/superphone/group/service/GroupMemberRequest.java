package com.dorrerel.superphone.group.service;

import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.group.entity.GroupMeetEntity;
import com.dorrerel.superphone.group.task.GroupParser;
import com.dorrerel.superphone.group.task.GroupRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Member requests of one group (group/members.php, group/meet.php):
 * start(groupId): result = the group's meetings going on (List of GroupMeetEntity);
 * start(groupId, ids): removes the ids, or the caller when ids is null (quit); result = the first
 * id removed;
 * start(groupId, ids, type): adds the ids; result = the ids.
 */
public class GroupMemberRequest extends GroupRequest {

    public GroupMemberRequest(ResultCallback callback, int code) {
        super(callback, code);
    }

    public void start(String groupId) {
        execute("meets", groupId, null);
    }

    public void start(String groupId, List<String> userIds) {
        execute("del", groupId, userIds);
    }

    public void start(String groupId, List<String> userIds, String type) {
        execute("add", groupId, userIds);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        String action = (String) params[0];
        String groupId = (String) params[1];
        List<String> userIds = (List<String>) params[2];
        if ("meets".equals(action)) {
            JSONObject body = body(api.getMeets(groupId));
            List<GroupMeetEntity> meets = null;
            if (ok(body)) {
                meets = new ArrayList<GroupMeetEntity>();
                JSONArray array = body.optJSONArray("meets");
                for (int i = 0; array != null && i < array.length(); i++) {
                    meets.add(GroupParser.parseMeet(array.optJSONObject(i)));
                }
            }
            return answer(body, meets);
        }
        JSONObject body = body(api.changeMembers(groupId, action, userIds));
        Object result = userIds;
        if ("del".equals(action)) {
            result = userIds != null && !userIds.isEmpty() ? userIds.get(0) : null;
        }
        return answer(body, result);
    }
}
