/*
 * On each edit of the login account field, toggles the clear icon and has the activity refresh its
 * content view. It then empties the password field, so no password is kept for a changed account.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.view.View;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class LoginAccountWatcher extends TextWatcherAdapter {

	final LoginActivity activity;

	LoginAccountWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearNumberImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.initContentView();
		//用户名改变后清空密码栏
		activity.passwordEditText.setText("");
	}

}
