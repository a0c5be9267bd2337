/*
 * Lets the keyboard action key submit the foreign verification screen by clicking its complete
 * button, but only while that button is enabled. Returning false leaves the event unconsumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class ForeignVerificationEditorActionListener implements TextView.OnEditorActionListener {

	final Verification4ForeignActivity activity;

	ForeignVerificationEditorActionListener(Verification4ForeignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (activity.completeButton.isEnabled()) {
			activity.completeButton.performClick();
		}
		return false;
	}
}
