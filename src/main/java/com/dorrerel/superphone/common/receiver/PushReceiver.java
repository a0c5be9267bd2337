/*
 * A broadcast receiver whose onReceive only reads the incoming intent's action.
 */
package com.dorrerel.superphone.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();
	}
}
