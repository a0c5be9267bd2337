/*
 * Background task that fetches the recharge product list, logs the raw body and returns it as a
 * JSONObject. It returns null when config.retry is false, config.timeoutMs is not 200, or parsing
 * fails; errno is not checked here.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.file.AppLogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取产品列表
 */
public class ProductListTask extends ProgressAsyncTask<Void, Void, JSONObject> {


	

	@Override
	protected JSONObject doInBackground(Void ...params) {
		HttpConfig config = ServerApi.getProductList();
		if(!config.retry || config.timeoutMs != 200) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			AppLogs.logWarning("devlog", "充值列表:" + config.token);
			jsonObject = new JSONObject(config.token);
		} catch (JSONException e) {
		}
		
		return jsonObject;
	}
	
	
	

	
	


}
