/*
 * Keeps a single lazily created ContactObserver and registers or unregisters it for changes under
 * the Contacts content URI, including descendant URIs. getInstance creates the manager and its
 * observer together, with the observer bound to a Handler on the application's main looper.
 * Because of this, registerObserver and unregisterObserver always act on the same observer object.
 * Exceptions thrown by either call are swallowed.
 */
package com.dorrerel.superphone.common.receiver;

import android.os.Handler;
import android.provider.ContactsContract;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

public class ContactObserverManager {

	private static ContactObserverManager instance = null;
	public static Boolean registered = false;
	private ContactObserver observer = null;

	private ContactObserverManager() {

	}

	public static ContactObserverManager getInstance() {
		if (instance == null) {
			instance = new ContactObserverManager();
			// The observer's callbacks are delivered on the main thread, because its Handler uses
			// the application's main looper.
			instance.observer = new ContactObserver(new Handler(
					SuperphoneApplication.getInstance().getMainLooper()));
		}

		return instance;
	}

	public static void registerObserver() {
		try {
			SuperphoneApplication
					.getInstance()
					.getContentResolver()
					.registerContentObserver(
							ContactsContract.Contacts.CONTENT_URI, true,
							getInstance().observer);
		} catch (Exception e) {

		}
	}

	public static void unregisterObserver() {
		try {
			SuperphoneApplication.getInstance().getContentResolver()
					.unregisterContentObserver(getInstance().observer);
		} catch (Exception e) {

		}
	}
}
