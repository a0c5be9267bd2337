/*
 * Background task that loads one product's payment detail and hands the parsed PayProductDetail to
 * its MapCallback in a map.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.more.view.member.SelectPayWayActivity;
import com.dorrerel.superphone.more.view.member.entity.PayProductDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品购买
 * 
 *
 */
public class ProductDetailTask extends AsyncTask<String, Integer, PayProductDetail> {


	/**
	 * This may be null. onPostExecute ignores any callback that is not a SelectPayWayActivity, so
	 * other MapCallback implementations never receive the result.
	 */
	private MapCallback callback = null;
	
	public ProductDetailTask(MapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected PayProductDetail doInBackground(String... params) {
		// Only params[0] is sent; any further arguments are ignored.
		HttpConfig config = ServerApi.getProductDetail(params[0]);
		if(!config.retry || config.timeoutMs != 200){
			return null;
		}
		
		PayProductDetail detail = null;
		
		// Any exception during parsing, not only a JSON error, is logged and turns into a null
		// result.
		try {
			AppLogs.logWarning("devlog", "getPayProductDetail:" + config.token);
			detail = new ServerDataParser().parseProductDetail(config.token);
			return detail;
		} catch (Exception str) {
			AppLogs.logStackTrace("devlog", str);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(PayProductDetail result) {
		// A null result is still delivered under "payProductDetail", so the receiver must handle
		// it. productDetailTaskId is passed as the code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("payProductDetail", result);
		if (callback != null
				&& callback instanceof SelectPayWayActivity) {
			callback.onData(SelectPayWayActivity.productDetailTaskId, map);
		}
		
	}
}
