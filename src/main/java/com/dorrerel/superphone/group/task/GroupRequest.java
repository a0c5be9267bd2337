package com.dorrerel.superphone.group.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.group.api.GroupCallApi;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A group request run off the main thread. Its answer reaches the callback on the main thread as
 * onResult(code, map), the map holding "error" (BaseEntityInfo) and "result".
 */
public abstract class GroupRequest extends AsyncTask<Object, Integer, Map<String, Object>> {

    private final ResultCallback callback;
    private final int code;
    protected final GroupCallApi api = new GroupCallApi(SuperphoneApplication.getAppContext());

    protected GroupRequest(ResultCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    /** The answer's map: "error" from the body, "result" filled by the caller. */
    protected static Map<String, Object> answer(JSONObject body, Object result) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("error", GroupParser.error(body));
        map.put("result", result);
        return map;
    }

    protected static boolean ok(JSONObject body) {
        return body != null && body.optInt("errno", -1) == 0;
    }

    protected static JSONObject body(HttpConfig http) {
        return GroupParser.body(http);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(code, result);
        }
    }
}
