package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PositionReceiver extends BroadcastReceiver {

	final MemberActivityViewFragment fragment;
	
	PositionReceiver(MemberActivityViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			int position = intent.getIntExtra("position", 0);
			if (position != 0) {
				fragment.loadAd(position);
			}
		}
	}
}
