package com.dorrerel.superphone.common.widget;

/**
 * invalidate() must run on the UI thread, so post this there.
 */
class InvalidateRunnable implements Runnable {
	final InvalidatingHost target;

	InvalidateRunnable(InvalidatingHost target) {
		this.target = target;
	}

	@Override
	public void run() {
		target.view.invalidate();
	}
}
