package com.dorrerel.superphone.friends.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.common.app.AppState;

class FriendBroadcastReceiver extends BroadcastReceiver {

	final FriendActivity activity;

	FriendBroadcastReceiver(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type defaults to 0 and does nothing. Type 1 reloads the list from
		// AppState.friends, and type 2 rebuilds the new-friend rows.
		int type = intent.getIntExtra("type", 0);

		if (type == 1) {
			activity.refreshFriends(AppState.friends);
		}
		if (type == 2) {
			activity.refreshNewFriends();
		}
	}

}
