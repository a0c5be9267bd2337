/*
 * Broadcast receiver that rebuilds the record detail title bar when the intent's type extra is 1;
 * a missing extra reads as 0 and is ignored.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final RecordDetailActivity owner;

    RefreshReceiver(RecordDetailActivity activity) {
        super();
        owner = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", 0);
		if (type == 1)
			owner.initTitleBar();
	}
}
