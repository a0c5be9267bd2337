/*
 * Reads the contact list through ContactDao from the default database, installs it with
 * AppState.setContacts, sorts the cache, marks contacts ready and broadcasts a contact-list
 * refresh.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.List;

public class ContactLoadTask2  extends AsyncTask<Void, Integer, Void>{
	
	public ContactLoadTask2() {
	}
	
	@Override
	protected Void doInBackground(Void... params){
		ContactDao dao = new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());
		List<ContactInfo> contactList = dao.getContactList();
		
		AppState.setContacts(contactList);
		// Sorting comes before the ready flag and the broadcast, so both signal a cache that is
		// already sorted.
		ContactCacheUtils.sortContactCache();
		AppState.isContactsReady = true;
		BroadcastSender.sendContactListType(1);
		return null;
	}

}
