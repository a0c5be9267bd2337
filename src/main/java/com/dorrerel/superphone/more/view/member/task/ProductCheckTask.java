/*
 * Background task that calls ServerApi.checkRegister with the first string argument and returns
 * the parsed JSON response. It returns null when config.retry is false, config.timeoutMs is not
 * 200, or the body fails to parse.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCheckTask extends ProgressAsyncTask<String, Void, JSONObject> {


	

	@Override
	protected JSONObject doInBackground(String... params) {
		HttpConfig config = ServerApi.checkRegister(params[0]);
		if(!config.retry || config.timeoutMs != 200) {
			return null;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(config.token);
			return json;
		} catch (JSONException e) {
			
		}
		return null;
	}
		
}
