/*
 * Runs the lookup on a pool thread and hands the answer to the callback on the main thread, always
 * under event code 1.
 */
package com.dorrerel.superphone.common.app.task;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询号码归属地：后台查 params[0]，结果以 "result" 交给 callback（查不到为空串）。
 */
public class NumberQueryTask extends AsyncTask<String, Integer, String> {

	private MapCallback callback;

	public NumberQueryTask(MapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		// A missing number skips the query and yields an empty string.
		if (params == null || params.length == 0 || params[0] == null) {
			return "";
		}
		return new PhoneAreaQuery().queryArea(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Even an empty result is delivered, so the callback fires unless the task was cancelled,
		// in which case onCancelled runs instead.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		callback.onData(1, map);
	}
}
