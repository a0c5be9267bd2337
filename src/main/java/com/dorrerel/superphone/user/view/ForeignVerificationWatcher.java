/*
 * Watches the verification code field. It shows the clear icon while any text exists and enables
 * the complete button from the fourth character on.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class ForeignVerificationWatcher extends TextWatcherAdapter {

	final Verification4ForeignActivity activity;

	ForeignVerificationWatcher(Verification4ForeignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearVerifyCodeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.completeButton.setEnabled(s.length() > 3);
		// 输入满四位时自动执行完成按钮点击事件
		if(activity.completeButton.isEnabled()){
			activity.completeButton.performClick();
			MobclickAgent.onEvent(activity, "Register_shuruyanzhengma");
		}
	}
}
