/*
 * A background intent service that fetches the RTP server list from ServerApi. When the response
 * passes the retry and timeoutMs checks, it reads the data.list JSON array from the body. The
 * entries are joined into one comma-separated string and saved under the rtp_list preference key.
 * If the JSON cannot be parsed, a warning is logged and the stored value is left unchanged.
 */
package com.dorrerel.superphone.common.service;

import android.content.Intent;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseTaskIntentService;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRtpListIntentService extends BaseTaskIntentService {
    private PrefsStore settings;
    public GetRtpListIntentService() {
        super("GetRtpListIntentService");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The store is created here so that it exists before onHandleIntent runs on the worker
        // thread.
        settings = new PrefsStore(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HttpConfig res = ServerApi.getRtpServer();
        
        // The JSON body is read from res.token, and only when retry is true and timeoutMs equals
        // 200.
        if (res.retry && res.timeoutMs == 200) {
            try {
                JSONObject response = new JSONObject(res.token);

                JSONArray array = response.getJSONObject("data").getJSONArray(
                        "list");

                StringBuffer buffer = new StringBuffer();
                // A comma is added only between entries, so ["a","b","c"] is stored as "a,b,c" and
                // an empty list is stored as an empty string.
                for (int i = 0; i < array.length(); i++) {
                    buffer.append(array.getString(i) + (i + 1 == array.length() ? "" : ","));
                }

                settings.putString2("rtp_list",
                        buffer.toString());
            } catch (JSONException e) {
                AppLogs.logWarning("GetRtpListIntentService", "Get rtp list failed.");
            }
        }
    }

}
