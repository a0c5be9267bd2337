package com.dorrerel.superphone.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The recommended app list was stored again: it is read and shown anew.
 */
class UpdateReceiver extends BroadcastReceiver {

	final AppPromotionActivity activity;

	UpdateReceiver(AppPromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.loadingView != null && activity.loadingView.isShowing()) {
			activity.loadingView.dismiss();
		}
		activity.initContentView();
	}
}
