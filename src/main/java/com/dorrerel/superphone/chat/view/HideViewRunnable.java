/*
 * Runnable that hides the activity's progress bar with GONE, so it takes no layout space.
 */
package com.dorrerel.superphone.chat.view;

import android.view.View;

class HideViewRunnable implements Runnable {
	private final ViewChatingActivity activity;
	
	HideViewRunnable(ViewChatingActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
