package com.dorrerel.superphone.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "backup_ui_action" type 1 is sent after a backup has stored its count and time, so the screen
 * reloads them.
 */
class BackupReceiver extends BroadcastReceiver {

	final BackUpContactActivity activity;

	BackupReceiver(BackUpContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("type", 0) == 1) {
			activity.isOtherAppOnTop();
		}
	}
}
