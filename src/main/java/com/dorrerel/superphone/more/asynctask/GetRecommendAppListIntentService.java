/*
 * Handles each non-null intent by requesting the game-app list from ServerApi and logging the raw
 * token. When retry is set, timeoutMs is 200 and the JSON errno is 0, it hands the data string to
 * a RecommendListSaver through postTask. The saver reads the PrefsStore created in onCreate, so
 * preferences must exist before any posted task runs.
 */
package com.dorrerel.superphone.more.asynctask;

import android.content.Intent;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseTaskIntentService;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendAppListIntentService extends BaseTaskIntentService {

	PrefsStore preferences;

	public GetRecommendAppListIntentService() {
		super("GetRecommendAppListIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = new PrefsStore(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
            HttpConfig result = ServerApi.getGameApps();
            AppLogs.logWarning("GetRecommendAppListIntentService", "response = " + result.token);
            if (result.retry && result.timeoutMs == 200) {
                try {
                    JSONObject json = new JSONObject(result.token);
                    // getInt throws JSONException when errno is missing or not numeric, which
                    // lands in the warning branch. optString returns a default rather than
                    // throwing if data is absent.
                    if (json.getInt("errno") == 0) {
                        String data = json.optString("data");
                        postTask(new RecommendListSaver(this, data));
                    }
                } catch (JSONException e) {
                    AppLogs.logWarning("GetRecommendAppListIntentService", "parse json data error.");
                }
            }
        }
	}
}
