/*
 * Deletes the contact after the user confirms with OK, then notifies the rest of the app and
 * closes the detail screen. The contact is removed from four stores in turn: the contact cache,
 * the system contacts through ContactDataHelper, the local database through a ContactDao, and the
 * T9 mapping keyed by the contact key. Broadcasts follow: a contact list update, a group list
 * refresh, one dial list message per phone number and a final dial list update. Any pick other
 * than ok does nothing.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.List;

class ContactDetailDeleteListener implements DialogCallback {
	private final ContactDetailActivity activity;

	ContactDetailDeleteListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick type, CustomizeDialog dialog, Object tag1,
			Object tag2) {
		if (type.equals(CustomzieHelp.DialogPick.ok)) {
			// The contact observer stays off across the cache, system contact, local database and
			// T9 removals. It is on again before any broadcast is sent.
			ContactObserverManager.unregisterObserver();
			ContactCacheUtils.removeContact(activity.contactInfo);
			ContactDataHelper.deleteContact(Long
					.valueOf(activity.contactInfo.contactId));
			// A new ContactDao is built over the default database for each deletion.
			ContactDao contactDao = new ContactDao(
					DatabaseManager.getInstance().getDefaultDatabase(),
					SuperphoneApplication.getInstance());
			contactDao.deleteContact(activity.contactInfo);
			T9MappingManager.getInstance()
					.removeByContactKey(activity.contactInfo.getContactKey());
			ContactObserverManager.registerObserver();
			BroadcastSender
					.sendContactListType(1);
			Intent intent = new Intent();
			intent.setAction("com.dorrerel.refresh.grouplist.action");
			intent.putExtra("type", 1);
			activity.sendBroadcast(intent);

			// The activity still holds contactInfo after the removals, so its phone list can be
			// read here to report each deleted number.
			List<ContactItemInfo> phoneList = activity.contactInfo.phoneList;
			if (phoneList != null) {
				// Null entries and empty numbers are skipped; each remaining number gets its own
				// broadcast, so a contact with two numbers sends two.
				for (int i = 0; i < phoneList.size(); i++) {
					if (phoneList.get(i) != null) {
						String phoneNumber = phoneList.get(i).content;
						if (!StringUtils.isEmpty(phoneNumber)) {
							BroadcastSender.sendDialListPhone(17,
									phoneNumber);
						}
					}
				}
			}

			// The dial list type broadcast goes out once, after all the per-number ones, and
			// finish comes last so the screen closes only after every broadcast is sent.
			BroadcastSender.sendDialListType(14);
			activity.finish();
		}
	}

}
