/*
 * Thread that rewrites the membership of activity.groupId from keys. Each contact in AppState's
 * copy, apart from type 2, is added to the group when its key is listed and removed when it is
 * not.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.List;

class ContactPopUpdateThread extends Thread {
	final ContactPopActivity activity;
	private final List keys;

	ContactPopUpdateThread(ContactPopActivity activity, List keys) {
		this.activity = activity;
		this.keys = keys;
	}

	@Override
	public void run() {
		// The contact observer is off for the whole loop and on again after.
		ContactObserverManager.unregisterObserver();
		// A contact whose key appears twice in keys is still added only once per run, since each
		// contact is visited once.
		for (ContactInfo contactInfo : AppState.getContactsCopy()) {
			if (contactInfo.contactType == 2)
				continue;
			if (!keys.contains(contactInfo.getContactKey())) {
				ContactDataHelper.removeContactFromGroup(
						activity.groupId, contactInfo.contactId);
			} else {
				ContactDataHelper.addContactToGroup(activity.groupId,
						contactInfo.contactId, null);
			}
		}
		ContactObserverManager.registerObserver();
	}
}
