/*
 * Notifies a friend to come online. Without a network, it opens SMS compose to the friend's
 * username with the default notify text. With a network, it runs a JsonFetchTask for the message,
 * and activity.fetchCallback receives the result.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.dial.network.JsonFetchTask;
import com.dorrerel.superphone.more.share.UserSession;

/**
 * 点击通知好友上线
 * 
 */
class FriendDetailChatClickListener implements android.view.View.OnClickListener {
	final FriendDetailActivity activity;

	FriendDetailChatClickListener(FriendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtil.isNetworkAvailable()) {
			String userName = activity.friend.username;
			IntentLauncher.sendSmsWithBody(activity, userName,
					activity.getString(R.string.default_notify_online_msg));
		} else {
			// NotifyOnlineMsgTask reads emptyText as the SMS recipient, so it is set before the
			// fetch starts.
			activity.emptyText = activity.friend.username;
			
			activity.dialerHelper = new JsonFetchTask();
			activity.dialerHelper.setCallback(activity.fetchCallback);
			
			// Appending "" turns the numeric userId into the String argument the task takes.
			activity.dialerHelper.execute(activity.friend.userId + "", UserSession.getUsername());
		}
	}

}
