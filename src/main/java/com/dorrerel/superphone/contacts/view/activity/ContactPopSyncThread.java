package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.receiver.ReceiverControl;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.List;

/**
 * Makes groupId hold exactly the contacts in keys. Type 2 contacts are left untouched.
 */
class ContactPopSyncThread extends Thread {
	final ContactPopActivity activity;
	final List keys;

	ContactPopSyncThread(ContactPopActivity activity, List keys) {
		this.activity = activity;
		this.keys = keys;
	}

	@Override
	public void run() {
		// Receivers are paused for the whole loop and resumed after.
		ReceiverControl.pause();
		for (ContactInfo contactInfo : AppState.getContacts()) {
			if (contactInfo.contactType == 2)
				continue;
			// contains is a linear scan, e.g. 500 contacts × 50 keys is up to 25,000 comparisons.
			if (!keys.contains(contactInfo.getContactKey())) {
				ContactDataHelper.removeFromGroup(
						activity.groupId, contactInfo.contactId);
			} else {
				ContactDataHelper.addToGroup(activity.groupId,
						contactInfo.contactId, null);
			}
		}
		ReceiverControl.resume();
	}
}
