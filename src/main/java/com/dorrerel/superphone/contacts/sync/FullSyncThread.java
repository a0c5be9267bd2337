/*
 * Writes the in-memory contacts and friends to their databases on a separate thread, started at
 * the end of FullSyncTask.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;

class FullSyncThread extends Thread {
    private final FullSyncTask fullSyncTask;

    FullSyncThread(FullSyncTask fullSyncTask) {
        this.fullSyncTask = fullSyncTask;
    }

    @Override
    public void run() {

        //更新数据库
        new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext()).replaceAllContacts();
        // Neither call takes data from this class, so they write whatever the caches hold when the
        // thread runs, with the friend database chosen by the stored username.
        new FriendDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")), SuperphoneApplication.getAppContext()).restoreFromAppCache();
    }
}
