/*
 * Invalidates target.view when run, asking that view to redraw.
 */
package com.dorrerel.superphone.common.widget;

class InvalidateRunnable implements Runnable {
	final WidgetHolder target;

	InvalidateRunnable(WidgetHolder target) {
		this.target = target;
	}

	@Override
	public void run() {
		target.view.invalidate();
	}
}
