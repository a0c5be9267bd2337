/*
 * Background request for the user's own privileges, returning the response as a JSONObject or
 * null. Result handling and the progress dialog live in MemberPrivilegeCallback, which reads this
 * task's activity and loadingDialog fields.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.widget.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员特权中心
 */
public class MemberTask extends ProgressAsyncTask<Void, Void, JSONObject> {
	
	BaseFragmentActivity activity = null;
	
	WaitDialog loadingDialog;
	
	/**
	 * This field is initialized before either constructor body runs, so setCallback always gets a
	 * built callback. The callback reads activity only when it runs, so assigning activity
	 * afterwards still takes effect.
	 */
	public AsyncTaskBase<Void, JSONObject> callback = new MemberPrivilegeCallback(this);
	
	public MemberTask() {
		setCallback(callback);
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HttpConfig config = ServerApi.getMyPrivilege();
		if(!config.retry || config.timeoutMs != 200) {
			return null;
		}
		
		JSONObject jsonObject = null;
		try {
			AppLogs.logWarning("devlog", "getMemberPrivilege:" + config.token);
			jsonObject = new JSONObject(config.token);
		} catch (JSONException e) {
		}
		
		return jsonObject;
	}
	
	public MemberTask(BaseFragmentActivity activity) {
		this.activity = activity;
		setCallback(callback);
	}
}
