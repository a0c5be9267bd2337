/*
 * Fetches the privilege list and, when the server reports success, keeps it in PrefsStore under
 * "privilegeList", then calls the MapCallback with code 1 and a null map. The boolean result
 * carries success from the background step to onPostExecute. False covers a failed request, an
 * empty body, an unparsable or null JSON object, a missing or nonzero errno, and any exception
 * thrown on the way, which is logged.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONObject;

/**
 * 获取会员特权
 */
public class RefreshPrivilegeTask extends AsyncTask<Void, Integer, Boolean> {

    private MapCallback
            callback = null;

    public RefreshPrivilegeTask(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String jsonStr = null;
        ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
        HttpConfig config = ServerApi.getPrivilegeList();
        if (!config.retry || config.timeoutMs != 200) {
            return false;
        }
        try {
            jsonStr = config.token;
            if (!StringUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = JsonUtils
                        .parseJsonObject(jsonStr, true);
                if (jsonObject != null) {
                    AppLogs.logWarning("devlog", "获取特权信息:" + jsonObject.toString());
                    if (jsonObject.has("errno") && jsonObject.getInt("errno") == 0) {
                        // The stored string is the re-serialized object, not the raw body, so its
                        // spacing or key order may differ from what the server sent.
                        jsonStr = jsonObject.toString();
                        PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
                        prefsStore.putString2("privilegeList", jsonStr);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogs.logStackTrace("devlog", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Nothing is reported on failure, so the callback only ever hears about successful
        // refreshes.
        if (result && callback != null) {
            callback.onData(1, null);
        }
    }
}
