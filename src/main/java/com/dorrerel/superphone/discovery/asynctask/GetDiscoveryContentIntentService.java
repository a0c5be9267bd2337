/*
 * Asks HttpRequester for the discovery content on the service's worker thread and logs the raw
 * response. The response is parsed only when the request succeeded with status 200. Only when the
 * JSON "errno" is 0 is the "data" string posted as a DiscoveryContentEvent; every other outcome
 * posts nothing.
 */
package com.dorrerel.superphone.discovery.asynctask;

import android.content.Intent;

import com.dorrerel.superphone.common.base.BaseTaskIntentService;
import com.dorrerel.superphone.common.file.AppFileManager;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.http.HttpRequester;
import com.dorrerel.superphone.common.http.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscoveryContentIntentService extends BaseTaskIntentService {

	AppFileManager appFileManager;
	

	public GetDiscoveryContentIntentService() {
		super("GetDiscoveryContentIntentService");
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appFileManager = AppFileManager.getInstance(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			HttpResult result = HttpRequester.getDiscoveryContent();
			AppLogs.log("GetDiscoveryContentIntentService", "response = " + result.body);
			if (result.success && result.statusCode == 200) {
				try {
					JSONObject json = new JSONObject(result.body);
					// getInt throws JSONException when "errno" is missing or not a number, so such
					// bodies reach the catch and post no event.
					int errorCode = json.getInt("errno");
					if (errorCode == 0) {
						// optString returns an empty string when "data" is absent, so an errno of
						// 0 with no data still posts an event.
						String data = json.optString("data");
						postBusEvent(new DiscoveryContentEvent(this, data));
					}
				} catch (JSONException e) {
					AppLogs.log("GetDiscoveryContentIntentService", "parse json data error.");
				}
			}
		}
	}

}
