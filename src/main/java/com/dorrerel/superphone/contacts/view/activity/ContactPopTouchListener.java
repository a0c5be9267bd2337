/*
 * On each finger lift this cancels any pending letterTask and starts a new DelayedCallbackTask
 * with the activity's letterDelayMillis, so the delay restarts from the latest lift.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.view.MotionEvent;
import android.view.View;

import com.dorrerel.superphone.contacts.sync.DelayedCallbackTask;

class ContactPopTouchListener implements View.OnTouchListener {
	private final ContactPopActivity activity;

	ContactPopTouchListener(ContactPopActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.letterTask != null)
				activity.letterTask.cancelTask(true);
			activity.letterTask = new DelayedCallbackTask(activity);
			activity.letterTask.executeTask(new Integer[] { activity.letterDelayMillis });
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}
}
