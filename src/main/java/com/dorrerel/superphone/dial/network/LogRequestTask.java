/*
 * Calls ServerApi.stopCallback with two strings in the background, logs the returned timeoutMs and
 * token, and always yields a null result.
 */
package com.dorrerel.superphone.dial.network;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.file.AppLogs;

import org.json.JSONObject;

public class LogRequestTask extends ProgressAsyncTask<String,Void,JSONObject> {

	@Override
	protected JSONObject doInBackground(String... params) {
		// Null arguments are sent as empty strings, but at least two params are still required.
		HttpConfig config = ServerApi.stopCallback(params[0] == null ? "" : params[0], params[1] == null ? "" : params[1]);
		AppLogs.logDefault("" + config.timeoutMs + "---" + config.token);
		return null;
	}
}
