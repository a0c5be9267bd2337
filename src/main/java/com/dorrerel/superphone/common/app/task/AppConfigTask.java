/*
 * Does its disk reads off the main thread and returns nothing, so its only effect is what
 * findUserInfo stores.
 */
package com.dorrerel.superphone.common.app.task;

import android.content.Context;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;

/**
 * 启动时载入已登录用户保存在本地的资料，UserStore.findUserInfo 同时按其消费额设置 AppState.isFirstRun。
 */
public class AppConfigTask extends AsyncTask<Void, Integer, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		Context context = SuperphoneApplication.getAppContext();
		String username = new PrefsStore(context).getString("username");
		// An empty or missing username means no one is logged in, so nothing is loaded and the
		// task simply returns.
		if (!StringUtils.isEmpty(username)) {
			new UserStore(context).findUserInfo(username);
		}
		return null;
	}
}
