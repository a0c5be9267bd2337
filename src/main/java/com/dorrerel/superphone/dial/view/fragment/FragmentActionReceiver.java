/*
 * Keeps a CallLogFragment current: user info and VIP updates refresh its surplus display, and list
 * action type 1 reloads its call logs.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentActionReceiver extends BroadcastReceiver {
	final CallLogFragment fragment;

	FragmentActionReceiver(CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.dorrerel.update.userinfo.action".equals(action)) {
				fragment.refreshSurplus();
			} else if ("com.dorrerel.superphone.intent.action.VIP_INFO_UPDATED".equals(action)) {
				fragment.refreshSurplus();
			} else if ("com.dorrerel.dial.list.action".equals(action)) {
				// Any other type, including 0 when the extra is missing, is ignored.
				int type = intent.getIntExtra("type", 0);
				switch (type) {
				case 1:
					fragment.loadCallLogs(true);
					break;
				}
			}
		}
	}

}
