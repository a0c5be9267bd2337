/*
 * Worker thread for StartTypeQueue: after the superclass run returns, it drains the queue on this
 * thread.
 */
package com.dorrerel.superphone.common.util;

class StartTypeQueueThread extends DoneFlagThread {
	final StartTypeQueue queue;

	StartTypeQueueThread(StartTypeQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		super.run();
		queue.processQueue();
	}
}
