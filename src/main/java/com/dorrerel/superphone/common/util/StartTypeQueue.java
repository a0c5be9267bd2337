/*
 * A producer-consumer queue that plays key sounds for lists of start-type indexes on one worker
 * thread. Producers add lists under lock and notify. The worker polls each list, calls
 * KeySoundManager.playSoundIndex for each entry, and waits on lock whenever the queue is empty.
 */
package com.dorrerel.superphone.common.util;

import com.dorrerel.superphone.common.file.AppLogs;

import java.util.LinkedList;
import java.util.Queue;

class StartTypeQueue {
	DoneFlagThread worker = null;
	Queue<LinkedList<Integer>> queue = new LinkedList<LinkedList<Integer>>();
	Object lock = new Object();
	public boolean started = false;

	public void ensureWorkerRunning() {
		// The first call starts the worker; later calls only wake it.
		if (!started) {
			worker = new StartTypeQueueThread(this);
			worker.start();
			started = true;
		} else {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	public void enqueueStartTypes(LinkedList<Integer> startTypes) {
		synchronized (lock) {
			queue.add(startTypes);
			lock.notify();
		}
	}

	final void processQueue() {
		// Keeps looping while the worker's done flag is true.
		while (worker.done) {
			try {
				LinkedList<Integer> tts;
				synchronized (lock) {
					tts = queue.poll();
				}
				if (tts != null) {
					for (Integer startType : tts) {
						KeySoundManager.playSoundIndex(startType.intValue(), true);
						AppLogs.logWarning("Alex", "startType:" + startType);
					}
				} else {
					synchronized (lock) {
						try {
							// Checked again under lock, so a list added between the poll and here
							// is not missed by waiting.
							if (queue.isEmpty()) {
								lock.wait();
							}
						} catch (InterruptedException e) {
							AppLogs.logStackTrace(e);
						}
					}
				}
			} catch (Exception ex) {
				AppLogs.logStackTrace(ex);
			}
		}
	}
}
