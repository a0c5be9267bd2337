package com.dorrerel.superphone.group.task;

import com.dorrerel.superphone.common.callback.ResultCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Loads a meeting with its members and their call states (group/meet.php). result:
 * GroupMeetEntity, or null when the meeting is not found.
 */
public class GroupMeetInfoTask extends GroupRequest {

    public GroupMeetInfoTask(ResultCallback callback, int code) {
        super(callback, code);
    }

    /** Only the first meeting id is loaded. */
    public void request(String[] meetCallIds) {
        execute(meetCallIds[0]);
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        JSONObject body = body(api.getMeet((String) params[0]));
        return answer(body, ok(body) ? GroupParser.parseMeet(body.optJSONObject("meet")) : null);
    }
}
