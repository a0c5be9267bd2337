/*
 * Click handler that clears the owning FriendActivity's searchInput text in place.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

	final FriendActivity activity;

	ClearSearchClickListener(FriendActivity outer) {
		activity = outer;
	}

	public void onClick(View view) {
		activity.searchInput.getText().clear();
	}
}
