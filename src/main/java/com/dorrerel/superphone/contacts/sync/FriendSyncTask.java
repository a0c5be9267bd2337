/*
 * Refreshes the contact cache, broadcasts a contact-list refresh, then rewrites the contacts in
 * the default database and restores the current user's friend database from the in-memory cache.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;

public class FriendSyncTask extends AsyncTask<Void, Integer, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		// The broadcast goes out before the database writes, so listeners can read the refreshed
		// cache while persistence is still running.
		ContactCacheUtils.refreshCache();
		BroadcastSender.sendContactListType(1);
		ContactDao dao = new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());
		dao.replaceAllContacts();
		
		PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
		String userId = prefs.getString("username");
		// The friend database is chosen by the stored username value.
		FriendDao friendDao = new FriendDao(DatabaseManager.getInstance().getDatabase(userId), SuperphoneApplication.getAppContext());
		friendDao.restoreFromAppCache();
		
		return null;
	}
	
	
}
