/*
 * IntentService base whose postTask and postTaskDelayed queue Runnables on a Handler made in
 * onCreate, so the tasks run on the thread that created the service, not on the worker thread.
 */
package com.dorrerel.superphone.common.base;

import android.app.IntentService;
import android.os.Handler;

public abstract class BaseTaskIntentService extends IntentService {
	private Handler handler;

	public BaseTaskIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new Handler();
	}

	public void postTask(Runnable task) {
		handler.post(task);
	}

	public void postTaskDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}
}
