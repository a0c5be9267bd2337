/*
 * Runs the actual deletion after the user confirms it, but only for contacts whose contactType is
 * 1; any other choice or type does nothing. The contact is removed from the fragment's list, the
 * contact cache, the contact store through ContactDataHelper, the local ContactDao database and
 * the T9 index. The header blocks, adapter, search hint count and side bar are then refreshed, and
 * each non-empty phone number of the contact is broadcast with code 17. The contact observer is
 * unregistered before the removals and registered again after the screen update, so any step added
 * in between must keep that pair.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.text.TextUtils;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.List;

class DeleteConfirmListener implements DialogCallback {
	final DeleteDialogListener parentListener;
	DeleteConfirmListener(DeleteDialogListener listener) {
		parentListener = listener;
	}
	@Override
	public void onPick(CustomzieHelp.DialogPick choice, CustomizeDialog d, Object userData, Object storage) {
		if (choice.equals(CustomzieHelp.DialogPick.ok)) {
			if(parentListener.contact.contactType==1){
				ContactObserverManager.unregisterObserver();
				// This list is the adapter's own instance, so removing here plus
				// notifyDataSetChanged below is what takes the row off screen.
				parentListener.fragment.contacts.remove(parentListener.contact);
				ContactCacheUtils.removeContact(parentListener.contact);
				ContactDataHelper.deleteContact(parentListener.contact.contactId);
				new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext()).deleteContact(parentListener.contact);
				T9MappingManager.getInstance().removeByContactKey(parentListener.contact.getContactKey());	
				parentListener.fragment.loadContactHeaders();
				parentListener.fragment.loadBirthdayInfo();
				parentListener.fragment.contactAdapter.notifyDataSetChanged();
				// The hint count is recomputed from the updated list, so it drops by one after a
				// deletion.
				parentListener.fragment.searchEditText.setHint(parentListener.fragment.getString(R.string.format_contact_number_text, parentListener.fragment.contacts.size()));
				
				// The same ten-contact threshold as the fragment: deleting the 11th contact hides
				// the side bar, otherwise the letters are rebuilt.
				if (parentListener.fragment.contactAdapter.getContacts().size() <= 10) {
					parentListener.fragment.sideBar.setVisibility(View.GONE);
				} else {
					parentListener.fragment.sideBar.setVisibility(View.VISIBLE);
					parentListener.fragment.sideBar.setLetters(ContactCacheUtils.getIndexLetters(parentListener.fragment.contactAdapter.getContacts()));
				}
				ContactObserverManager.registerObserver();
				
				List<ContactItemInfo> list = parentListener.contact.phoneList;
				// A null or empty phoneList sends nothing, and blank numbers within it are
				// skipped.
				if (list != null && !list.isEmpty()) {
					for (int i = 0; i < list.size(); i++) {
						ContactItemInfo info = list.get(i);
						String phoneNumber = info.content;
						if (!TextUtils.isEmpty(phoneNumber)) {
							BroadcastSender.sendDialListPhone(17, phoneNumber);
						}
					}
				}
			}
		}
	}
}
