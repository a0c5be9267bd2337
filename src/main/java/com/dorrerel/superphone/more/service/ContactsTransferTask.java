/*
 * Relays progress and the final ContactTypeEntry of a backup job to the owning service's listener,
 * skipping the listener when none is set. It stops the service after the result is delivered. Each
 * progress update forwards only values[0].
 */
package com.dorrerel.superphone.more.service;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;

class ContactsTransferTask extends AsyncTaskBase<Integer, ContactTypeEntry> {

	final ContactsUpDownLoadService service;

	ContactsTransferTask(ContactsUpDownLoadService service) {
		this.service = service;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (service.listener != null) {
			service.listener.onProgress(values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		if (service.listener != null) {
			service.listener.onStart();
		}
	}

	@Override
	protected void onPostExecute(ContactTypeEntry result) {
		if (service.listener != null) {
			service.listener.onFinish(service.action, result);
		}
		service.stopSelf();
	}

}
