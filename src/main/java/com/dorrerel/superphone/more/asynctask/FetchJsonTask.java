/*
 * Runs ServerApi.getExperienceVip off the main thread and returns its token parsed as a
 * JSONObject. The result is null when retry is false, when timeoutMs isn't 200, or when the token
 * isn't valid JSON.
 */
package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchJsonTask extends ProgressAsyncTask<Void, Void, JSONObject> {

	@Override
	protected JSONObject doInBackground(Void... params) {
		HttpConfig result = ServerApi.getExperienceVip();
		if (result.retry && result.timeoutMs == 200) {
			try {
                return new JSONObject(result.token);
			} catch (JSONException ignored) {
			}
		}
		return null;
	}
}
