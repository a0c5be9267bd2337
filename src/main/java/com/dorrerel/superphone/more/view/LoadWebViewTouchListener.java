/*
 * Gives the web view focus on any touch. It then returns false, so the touch still reaches the
 * view's normal handling.
 */
package com.dorrerel.superphone.more.view;

import android.view.MotionEvent;
import android.view.View;

class LoadWebViewTouchListener implements android.view.View.OnTouchListener {
	final LoadWebViewActivity activity;

	LoadWebViewTouchListener(LoadWebViewActivity loadwebviewactivity) {
		activity = loadwebviewactivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.webView.requestFocus();
		return false;
	}
}
