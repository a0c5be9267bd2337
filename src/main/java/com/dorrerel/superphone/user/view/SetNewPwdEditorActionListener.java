/*
 * The keyboard action key clicks the next button only while it is enabled. Returning false leaves
 * the event unconsumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 处理软键盘点击“完成、保存、前往、搜索、发送”的监听器
 */
class SetNewPwdEditorActionListener implements TextView.OnEditorActionListener {

	final SetNewPwdActivity activity;

	SetNewPwdEditorActionListener(SetNewPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (activity.nextButton.isEnabled()) {
			activity.nextButton.performClick();
		}
		return false;
	}
}
