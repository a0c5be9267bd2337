/*
 * Fetches details of the cloud contact backup from the server and delivers them to a
 * BackUpContactActivity callback with code 1 under the key "contactBackupCloudInfo". A failed
 * request yields an empty ContactBackupCloudInfo rather than null.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.contacts.entity.ContactBackupCloudInfo;
import com.dorrerel.superphone.more.view.BackUpContactActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求通讯录备份详情
 * 
 */
public class ContactBackupInfoTask extends AsyncTask<Void, Integer, ContactBackupCloudInfo> {
	private MapCallback callback = null;
			
	/**
	 * With this constructor the callback stays null, so onPostExecute delivers nothing.
	 */
	public ContactBackupInfoTask(){
		// do nothing
	}
	public ContactBackupInfoTask(MapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected ContactBackupCloudInfo doInBackground(Void... params) {
		ContactBackupCloudInfo cbci = null;
		ServerDataParser dataParser = new ServerDataParser();
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		//请求通讯录备份详情
		HttpConfig httpConfig = serverApi.queryBackup();
		// The response is parsed only when retry is true and timeoutMs equals 200. Otherwise a
		// freshly constructed, empty ContactBackupCloudInfo is returned.
		if (httpConfig.retry && httpConfig.timeoutMs == 200) {
			cbci = dataParser.parseContactBackupCloudInfo(httpConfig.token);
			return cbci;
		} else {
			cbci = new ContactBackupCloudInfo();
			return cbci;
		}
	}

	@Override
	protected void onPostExecute(ContactBackupCloudInfo result) {
		final Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("contactBackupCloudInfo", result);
		// Delivery needs a non-null callback that is a BackUpContactActivity. Other callbacks are
		// ignored.
		if(callback != null)
			if(callback instanceof BackUpContactActivity){
				((BackUpContactActivity)callback).onData(1,(Map<String, Object>) resultMap);
			}
	}
}
