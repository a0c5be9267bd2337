/*
 * Loads the stored UserInfo for the current session user and hands it to UserInfoUpdateTask. The
 * owning receiver's service is used as the task's context, and its application context is used for
 * the store.
 */
package com.dorrerel.superphone.common.service;

import android.content.Context;

import com.dorrerel.superphone.more.asynctask.UserInfoUpdateTask;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;

class MemberInfoSyncRunnable implements Runnable {

	final ServiceBroadcastReceiver receiver;

	MemberInfoSyncRunnable(ServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Context context = receiver.service.getApplicationContext();
		String loginName = UserSession.getUsername();
		UserStore userStore = new UserStore(context);
		UserInfo userInfo = userStore.findUserInfo(loginName);
		new UserInfoUpdateTask(receiver.service)
				.execute(userInfo);

	}

}
