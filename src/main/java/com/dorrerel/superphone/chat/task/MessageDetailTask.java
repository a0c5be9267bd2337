/*
 * Background task that calls ServerApi.uploadMessageAttachment with the first two string arguments
 * in doInBackground. It then hands the resulting HttpConfig to the listener as event 1 in
 * onPostExecute, skipping the notice when no listener was given. execute needs at least two
 * parameters, or doInBackground throws.
 */
package com.dorrerel.superphone.chat.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.EventCallback;

public class MessageDetailTask extends AsyncTask<String, Integer, HttpConfig> {
	/**
	 * 回调
	 */
	private EventCallback listener;

	public MessageDetailTask(EventCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(HttpConfig result) {
		// 通知
		if (listener != null) {
			listener.onEvent(1, result);
		}

		super.onPostExecute(result);
	}

	@Override
	protected HttpConfig doInBackground(String... params) {
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		return serverApi.uploadMessageAttachment(params[0], params[1]);
	}
}
