package com.dorrerel.superphone.group.service;

import android.text.TextUtils;

import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.task.GroupParser;
import com.dorrerel.superphone.group.task.GroupRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Uploads a group's name (when it has one) and its message switch (group/update.php). result:
 * the group as saved, or null (errno 105: the group is gone).
 */
public class GroupUploadRequest extends GroupRequest {

    public GroupUploadRequest(ResultCallback callback, int code) {
        super(callback, code);
    }

    public void start(GroupEntity group) {
        execute(group);
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        GroupEntity group = (GroupEntity) params[0];
        JSONObject body = body(api.updateGroup(group.getGroupid(),
                TextUtils.isEmpty(group.getGroupname()) ? null : group.getGroupname(), String.valueOf(group.getAcceptmsg()), null));
        return answer(body, ok(body) ? GroupParser.parseGroup(body.optJSONObject("group")) : null);
    }
}
