/*
 * Click handler that opens the promotion screen from FriendActivity, passing false to
 * IntentLauncher.openPromotion.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class HeaderClickListener implements View.OnClickListener {

	final FriendActivity activity;

	HeaderClickListener(FriendActivity outer) {
		activity = outer;
	}

	public void onClick(View view) {
		IntentLauncher.openPromotion(activity, false);
	}
}
