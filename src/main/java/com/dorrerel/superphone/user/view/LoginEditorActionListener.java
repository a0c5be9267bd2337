/*
 * The keyboard action key clicks the login button only when it is enabled. Returning false leaves
 * the event unconsumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 处理软键盘点击“完成、保存、前往、搜索、发送”的监听器
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {

	final LoginActivity activity;

	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (activity.loginButton.isEnabled()) {
			activity.loginButton.performClick();
		}
		return false;
	}
}
