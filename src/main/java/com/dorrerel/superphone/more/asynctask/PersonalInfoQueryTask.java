/*
 * Looks up image URLs for an id through RemoteApi in the background. It reports them to the
 * listener under the key result with code 0. An empty id skips the request and yields null.
 */
package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.network.RemoteApi;
import com.dorrerel.superphone.more.view.PersonalInfoActivity;

import java.util.HashMap;

public class PersonalInfoQueryTask extends
		AsyncTask<String, Integer, String[]> {

	int resultCode = 0;

	/** 数据监听器 **/
	private MapCallback listener;

	public PersonalInfoQueryTask(MapCallback listener) {
		this.listener = listener;
	}

	@Override
	protected String[] doInBackground(String... params) {
		String foreignId = params[0];
		String[] profileUrls = null;
		if (!StringUtils.isEmpty(foreignId)) {
			profileUrls = new RemoteApi().fetchImageUrls(foreignId);
		}

		return profileUrls;
	}

	@Override
	protected void onPostExecute(String[] result) {
		deliverResult(result);
	}

	protected void deliverResult(String[] result) {
		HashMap<String, Object> results = new HashMap<String, Object>();
		results.put("result", result);
		// Only a listener that is a PersonalInfoActivity receives the result; other MapCallback
		// implementations get nothing.
		if (listener != null && listener instanceof PersonalInfoActivity) {
			listener.onData(0, results);
		}

		super.onPostExecute(result);
	}

}
