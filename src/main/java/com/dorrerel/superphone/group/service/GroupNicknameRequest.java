/*
 * start puts the group id and nickname into the task's parameters, and doInBackground reads them
 * back by position. Only the nickname change is sent.
 */
package com.dorrerel.superphone.group.service;

import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.group.task.GroupRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sets the caller's nickname in a group (group/update.php). Only the error is answered.
 */
public class GroupNicknameRequest extends GroupRequest {

    public GroupNicknameRequest(ResultCallback callback, int code) {
        super(callback, code);
    }

    public void start(String groupId, String userId, String nickname) {
        execute(groupId, nickname);
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        // updateGroup adds no parameter for the two nulls, so only gnickname goes with the group
        // id.
        JSONObject body = body(api.updateGroup((String) params[0], null, null, (String) params[1]));
        return answer(body, null);
    }
}
