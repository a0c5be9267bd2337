/*
 * After each password edit, shows the clear icon only while text exists and has the activity
 * recompute its content view.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.view.View;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class LoginPasswordWatcher extends TextWatcherAdapter {

	final LoginActivity activity;

	LoginPasswordWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearPasswordImageView.setVisibility(s.length() > 0 ? View.VISIBLE
				: View.INVISIBLE);
		activity.initContentView();
	}

}
