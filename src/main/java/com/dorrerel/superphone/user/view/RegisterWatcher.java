/*
 * After each phone number edit, shows the clear icon only while text exists and has the activity
 * recompute its content view.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.view.View;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class RegisterWatcher extends TextWatcherAdapter {

	final RegisterActivity activity;

	RegisterWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearNumberImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.initContentView();
	}
}
