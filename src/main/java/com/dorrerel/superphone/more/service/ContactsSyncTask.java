/*
 * Relays a restore job's callbacks to the owning service's listener, checking it for null on every
 * call because none may be set. It stops the service once the boolean result arrives.
 */
package com.dorrerel.superphone.more.service;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

class ContactsSyncTask extends AsyncTaskBase<Integer, Boolean> {

	final ContactsUpDownLoadService service;

	ContactsSyncTask(ContactsUpDownLoadService service) {
		this.service = service;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (service.listener != null) {
			service.listener.onError(values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		if (service.listener != null) {
			service.listener.onStart();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (service.listener != null) {
			service.listener.onFinish(service.action, result);
		}
		service.stopSelf();
	}

}
