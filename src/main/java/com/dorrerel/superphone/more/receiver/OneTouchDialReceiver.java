/*
 * Handles one broadcast action that carries an int key. It ignores other actions, non-positive
 * keys and keys with no stored entry, and looks the key up through a new store built on the
 * application context.
 */
package com.dorrerel.superphone.more.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

/**
 * 一键拨号监听
 */
public class OneTouchDialReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"action.dorrerel.OneTouchDial".equals(intent.getAction())) {
			return;
		}
		// A missing extra reads as 0, which the next check rejects.
		int key = intent.getIntExtra("key", 0);
		if (key <= 0) {
			return;
		}
		UserStore userStore = new UserStore(
				context.getApplicationContext());
		OneTouchNumber number = userStore.getOneTouchNumber(key);
		if (number == null) {
			return;
		}
		return;
	}

}
