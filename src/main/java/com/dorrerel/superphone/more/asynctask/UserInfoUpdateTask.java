/*
 * Submits a UserInfo's profile fields to RemoteApi in the background. Only if the server call
 * reports success is the same object saved locally through UserStore. The Boolean outcome goes to
 * the listener under the key result with code 1 from resultCode, and only when the listener is a
 * PersonalInfoActivity.
 */
package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.network.RemoteApi;
import com.dorrerel.superphone.more.view.PersonalInfoActivity;

import java.util.HashMap;

public class UserInfoUpdateTask extends
		AsyncTask<UserInfo, Integer, Boolean> {

	int resultCode = 1;

	/** 数据监听器 **/
	private MapCallback listener;

	public UserInfoUpdateTask(MapCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(UserInfo... params) {
		UserInfo userInfo = params[0];
		boolean success = false;
		// A null UserInfo skips both the request and the save, and reports false.
		if (userInfo != null) {
			RemoteApi remoteApi = new RemoteApi();
			// isLunar is held as a string and converted to an int for the request.
			success = remoteApi.submitResource(userInfo.getNiceName(),
					userInfo.getBirthday(), userInfo.getSign(), userInfo.getSex(),
					userInfo.getEmail(), userInfo.getProvince(), userInfo.getCity(),
					StringUtils.toInt(userInfo.getIsLunar()));
			if (success) {
				new UserStore(SuperphoneApplication.getInstance())
						.saveUserInfo(userInfo);
			}
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			HashMap<String, Object> results = new HashMap<String, Object>();
			results.put("result", result);
			if (listener instanceof PersonalInfoActivity) {
				listener.onData(resultCode, results);
			}
		}

		super.onPostExecute(result);
	}

}
