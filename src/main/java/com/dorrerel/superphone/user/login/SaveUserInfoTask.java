/*
 * Stamps a UserInfo with the current time and saves it through UserDao on the default database,
 * off the calling thread.
 */
package com.dorrerel.superphone.user.login;

import android.content.Context;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.user.dao.UserDao;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.Map;

public class SaveUserInfoTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {

	private Context context;

	public SaveUserInfoTask(Context context) {
		this.context = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		// A missing "info" entry throws at setLoginTime. The time is stored as epoch milliseconds
		// in decimal text, and the task always returns null.
		UserInfo userInfo = (UserInfo) params[0].get("info");
		userInfo.setLoginTime(System.currentTimeMillis() + "");
		new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), context).saveUser(userInfo);
		return null;
	}

}
