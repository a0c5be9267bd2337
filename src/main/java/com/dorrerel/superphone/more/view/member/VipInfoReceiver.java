/*
 * Receiver that calls enableTranslucentStatus on MemberCenterActivity when the VIP_INFO_UPDATED
 * action arrives; null intents and other actions are ignored.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VipInfoReceiver extends BroadcastReceiver {

	final MemberCenterActivity activity;
	
	VipInfoReceiver(MemberCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "com.dorrerel.superphone.intent.action.VIP_INFO_UPDATED".equals(intent.getAction())) {
			activity.enableTranslucentStatus();
		}
	}
}
