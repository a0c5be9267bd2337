/*
 * Runs LoginApi.login in the background from a map holding "mobile", "countryCode" and "pwd", then
 * reports the result to an optional EventCallback with event code 1. Unlike LoginTask, it passes
 * the country code through without a "00" prefix.
 */
package com.dorrerel.superphone.user.login;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.EventCallback;

import java.util.Map;

public class LoginCallbackTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {

	private EventCallback listener;

	public LoginCallbackTask(EventCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> map = params[0];
		String mobile = (String) map.get("mobile");
		String countryCode = (String) map.get("countryCode");
		String pwd = (String) map.get("pwd");

		return new LoginApi().login(mobile,countryCode,pwd);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		if(listener != null) {
			// result may be null when the login reply could not be parsed.
			listener.onEvent(1, result);
		}
		super.onPostExecute(result);
	}

}
