/*
 * Sends params[0] and params[1] to ServerApi.reportCall in the background. It returns the response
 * as a JSONObject, or null when the result is not accepted or is not valid JSON.
 */
package com.dorrerel.superphone.dial.network;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.file.AppLogs;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetchTask extends ProgressAsyncTask<String,Void,JSONObject> {
	@Override
	protected JSONObject doInBackground(String... params) {
		// Callers must pass at least two strings, otherwise indexing params throws.
		HttpConfig config = ServerApi.reportCall(params[0], params[1]);
		// Only a config with retry set and timeoutMs of 200 has its token parsed.
		if (config.retry && config.timeoutMs == 200) {
			String res = config.token;
			try {
				JSONObject json = new JSONObject(res);
				return json;
			} catch (JSONException e) {
				AppLogs.logDefault(e.toString());
			}
		}
		return null;
	}
}
