/*
 * Swallows every touch on the view it is attached to: onTouch returns true for each event, so the
 * view's own touch handling never runs.
 */
package com.dorrerel.superphone.more.view;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final KeyBackgroundActivity activity;

	ConsumeTouchListener(KeyBackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
