/*
 * Waits for the number of milliseconds given as the first execute argument, then calls the
 * callback with code 2 and no data.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;

public class DelayedCallbackTask extends AsyncTask<Integer, Integer, Void> {
	private MapCallback callback;
	
	public DelayedCallbackTask(MapCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Integer... params) {
		try {
			// execute needs at least one non-null Integer, and an interrupt ends the wait early,
			// but the callback still fires.
			Thread.sleep(params[0]);
		} catch (InterruptedException ex) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.onData(2, null);
	}
}
