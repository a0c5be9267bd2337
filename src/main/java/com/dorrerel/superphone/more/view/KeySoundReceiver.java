/*
 * Refreshes the key-sound list when a broadcast with type extra 1 arrives. Any other type, or a
 * missing one (read as 0), is ignored.
 */
package com.dorrerel.superphone.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KeySoundReceiver extends BroadcastReceiver {
	final KeySoundSettingActivity activity;

	KeySoundReceiver(KeySoundSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int intExtra = intent.getIntExtra("type", 0);
		if (intExtra == 1) {
			activity.soundAdapter.notifyDataSetChanged();
		}
	}
}
