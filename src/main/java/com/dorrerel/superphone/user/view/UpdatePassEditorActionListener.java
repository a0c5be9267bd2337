/*
 * The keyboard action key clicks the commit button only while it is enabled. Returning false
 * leaves the event unconsumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class UpdatePassEditorActionListener implements TextView.OnEditorActionListener {

	final View_User_UpdatePass activity;

	UpdatePassEditorActionListener(View_User_UpdatePass activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (activity.commitButton.isEnabled()) {
			activity.commitButton.performClick();
		}
		return false;
	}
}
