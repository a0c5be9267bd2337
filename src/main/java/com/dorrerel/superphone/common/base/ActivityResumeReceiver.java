/*
 * Bridges a broadcast to the owning BaseActivity. When the calling-resume action arrives while
 * that activity is in the foreground, it logs the jump and opens the calling client screen.
 */
package com.dorrerel.superphone.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.file.AppLogs;

/**
 * Inner broadcast receiver for instance of android.app.Activity
 */
class ActivityResumeReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ActivityResumeReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dorrerel.superphone.intent.action.RESUME_CALLING_ACTIVITY".equals(action)) {
			// BaseActivity's lifecycle callbacks set resumed, so a paused, stopped or destroyed
			// activity ignores the broadcast.
			if (activity.resumed) {
				AppLogs.logDefault("current activity jump to CallingClientActivity.");
				IntentLauncher.openCallingClient(activity, true);
			}
		}
	}
}
