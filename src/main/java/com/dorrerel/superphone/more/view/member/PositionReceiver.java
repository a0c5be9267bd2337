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
			// Each banner slot is sent on its own; the fragment shows only its own slot's.
			if (position != 0 && position == fragment.source) {
				fragment.loadAd(position);
			}
		}
	}
}
