/*
 * Asks the server to delete this device's cloud contact backup and reports whether that succeeded.
 * doInBackground runs deleteCloudContacts, and onPostExecute passes its Boolean to showResult.
 * showResult hands the Boolean on only when the callback is a BackUpContactActivity, using code 3
 * and the key "suc".
 */
package com.dorrerel.superphone.contacts.sync;

import android.os.AsyncTask;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.more.view.BackUpContactActivity;

import java.util.HashMap;
import java.util.Map;

public class ClearCloudBackupTask extends AsyncTask<Void, Integer, Boolean> {
	private MapCallback callback = null;

	public ClearCloudBackupTask(MapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return this.deleteCloudContacts(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		this.showResult(result);
	}


	protected Boolean deleteCloudContacts(Void... params) {
		ServerDataParser dataParser = new ServerDataParser();
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		boolean succesful = false;
		
		//请求清除联系人的网络请求
		String phoneHashCode = AppUtils.getDeviceHash();
		HttpConfig httpConfig = serverApi.deleteBackup(phoneHashCode);
		// The response in token is parsed only when retry is true and timeoutMs equals 200. Any
		// other combination, or a parse result of false, yields false.
		if (httpConfig.retry && httpConfig.timeoutMs == 200) {
			succesful = dataParser.parseSimpleResult(httpConfig.token);
			if (succesful) {
				return succesful;
			}
		}
		return false;
	}
	
	protected void showResult(Boolean result){
		final Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("suc", result);
		// Callbacks of any other type, including null, receive nothing.
		if(callback instanceof BackUpContactActivity){
			((BackUpContactActivity)callback).onData(3,(Map<String, Object>) resultMap);
		}
	}

}
