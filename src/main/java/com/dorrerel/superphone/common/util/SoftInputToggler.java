/*
 * Runnable that toggles the soft keyboard through InputMethodManager when run, using the context
 * given at construction and HIDE_NOT_ALWAYS as the hide flag.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘切换任务
 *
 */
final class SoftInputToggler implements Runnable {
	final Context context;

	SoftInputToggler(Context context) {
		this.context = context;
	}

	/***
	 * 切换软键盘显示状态
	 */
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
