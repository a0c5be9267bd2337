/*
 * Broadcast receiver on the one-touch dial settings screen. For the screen's action with event_tag
 * 1, it builds an entry from the quick_num, phone and name extras and binds that entry through the
 * adapter.
 */
package com.dorrerel.superphone.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.more.entity.OneTouchNumber;

class OneTouchReceiver extends BroadcastReceiver {

	OneTouchDialSettingActivity activity;
	OneTouchReceiver(OneTouchDialSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.dorrerel.superphone.OneTouchDialSettingActivity")) {
			int eventTag = intent.getIntExtra("event_tag", -1);
			// A missing event_tag reads as -1 and is ignored; a missing quick_num gives key 0.
			if (eventTag == 1) {
				OneTouchNumber number = new OneTouchNumber();
				number.setKey(intent.getIntExtra("quick_num", 0));
				number.setNumber(intent.getStringExtra("phone"));
				number.setName(intent.getStringExtra("name"));
				number.setContactKey(String.valueOf(intent.getLongExtra("", 0)));

				if (activity.adapter != null) {
					// Unlike the handler path, the entry returned by assignQuickCall is not saved
					// through the quick call manager here.
					activity.adapter.assignQuickCall(number.getKey(), number, 1);
				}
			}
		}
		
	}

}
