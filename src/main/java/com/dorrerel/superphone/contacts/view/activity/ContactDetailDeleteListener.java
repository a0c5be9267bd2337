package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.receiver.ReceiverControl;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp$DialogPick;
import com.dorrerel.superphone.common.widget.DialogPickListener;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.List;

/**
 * Deletes the contact after ok, then tells other screens by broadcast.
 */
class ContactDetailDeleteListener implements DialogPickListener {
	private final ContactDetailActivity activity;

	ContactDetailDeleteListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(CustomzieHelp$DialogPick type, CustomizeDialog dialog, Object obj1,
			Object obj2) {
		if (type.equals(CustomzieHelp$DialogPick.ok)) {
			// Receivers stay paused across the cache, system contact, local database and T9
			// removals. They resume before any broadcast is sent.
			ReceiverControl.pause();
			// The cache entry is removed before the stored records.
			ContactCacheUtils.removeFromCache(activity.contactInfo);
			ContactDataHelper.deleteContact(Long
					.valueOf(activity.contactInfo.contactId));
			ContactDao contactDao = new ContactDao(
					DatabaseManager.getInstance().getDatabase(),
					SuperphoneApplication.getInstance());
			contactDao.delete(activity.contactInfo);
			T9MappingManager.getInstance()
					.remove(activity.contactInfo.getContactKey());
			ReceiverControl.resume();
			BroadcastSender
					.sendUpdate(1);
			Intent intent = new Intent();
			intent.setAction("com.dorrerel.refresh.grouplist.action");
			intent.putExtra("type", 1);
			activity.sendBroadcast(intent);

			// Sends one update per non-empty number. Null items and empty numbers are skipped, and
			// a null phoneList sends none.
			List<ContactItemInfo> phoneList = activity.contactInfo.phoneList;
			if (phoneList != null) {
				for (int i = 0; i < phoneList.size(); i++) {
					if (phoneList.get(i) != null) {
						String phoneNumber = phoneList.get(i).content;
						if (!StringUtils.isEmpty(phoneNumber)) {
							BroadcastSender.sendContactUpdate(17,
									phoneNumber);
						}
					}
				}
			}

			BroadcastSender.sendAppCommand(14);
			// The activity finishes only after every broadcast is sent.
			activity.finish();
		}
	}

}
