/*
 * The keyboard action key clicks the register button only while it is enabled. Returning false
 * leaves the event unconsumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 处理软键盘点击“完成、保存、前往、搜索、发送”的监听器
 */
class RegisterEditorActionListener implements TextView.OnEditorActionListener {

	final RegisterActivity activity;

	RegisterEditorActionListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (activity.registerButton.isEnabled()) {
			activity.registerButton.performClick();
		}
		return false;
	}
}
