/*
 * Writes the outcome of a friend match to storage on its own thread. It replaces every friend in
 * the current user's database with the given list, then saves the given contacts to the default
 * database.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;

import java.util.List;

class SyncThread extends Thread {
	
	List friends;
	List contacts;
	final FriendSyncTask adapterTask;
	
	SyncThread(FriendSyncTask adapterTask,List friends,List contacts){
		this.adapterTask = adapterTask;
		this.friends = friends;
		this.contacts = contacts;
	}
	
	public void run() {
		// The friend database is chosen by the username stored in preferences at the moment the
		// thread runs.
		new FriendDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(
				SuperphoneApplication.getAppContext())
				.getString("username")),
				SuperphoneApplication.getAppContext()).replaceAll(friends);
		new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(),
				SuperphoneApplication.getAppContext()).saveContacts(contacts);
	}

}
