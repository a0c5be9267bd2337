/*
 * Hands bound clients the service instance itself, so they can call setListener on it directly.
 */
package com.dorrerel.superphone.more.service;

import android.os.Binder;

public class ServiceBinder extends Binder {

	final ContactsUpDownLoadService service;

	public ServiceBinder(ContactsUpDownLoadService service) {
		this.service = service;
	}

	public ContactsUpDownLoadService getService() {
		return service;
	}

}
