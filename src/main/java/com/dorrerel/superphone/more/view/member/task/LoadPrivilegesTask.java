/*
 * Background task that requests the VIP privilege list and returns the response body as a
 * JSONObject. It returns null when config.retry is false, config.timeoutMs is not 200, or the body
 * is not valid JSON; errno is left for the receiver to check.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取会员特权列表
 */
public class LoadPrivilegesTask extends ProgressAsyncTask<Void, Void, JSONObject> {

	@Override
	protected JSONObject doInBackground(Void ...params) {
		HttpConfig config = ServerApi.getVipPrivilege();
		if(!config.retry || config.timeoutMs != 200) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(config.token);
		} catch (JSONException e) {
		}
		
		return jsonObject;
	
	
	
	}
	
}
