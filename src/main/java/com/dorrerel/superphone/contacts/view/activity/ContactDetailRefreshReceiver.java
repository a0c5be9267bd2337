/*
 * Receiver that re-runs the detail activity's initTitleBar on each broadcast it gets, without
 * reading the intent's action or extras.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContactDetailRefreshReceiver extends BroadcastReceiver {
	private final ContactDetailActivity activity;

	ContactDetailRefreshReceiver(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.initTitleBar();
	}
}
