/*
 * Rebuilds the local contact and friend tables on a separate thread after a friend list load. It
 * first replaces all contacts in the default database. It then opens the database of the account
 * named by the stored "username", clears its friend table and refills it from the app cache.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;

// FriendListLoadTask拉取好友之后，在单独线程中处理本地通讯录和好友数据
class ContactRefreshThread extends Thread {
    final FriendListLoadTask owner;

    ContactRefreshThread(FriendListLoadTask friendListLoadTask) {
        owner = friendListLoadTask;
    }

    @Override
    public void run() {
        ContactDao contactDao = new ContactDao(
                DatabaseManager.getInstance().getDefaultDatabase(),
                SuperphoneApplication.getAppContext()
        );
        contactDao.replaceAllContacts();

        PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
        FriendDao friendDao = new FriendDao(
                DatabaseManager.getInstance().getDatabase(store.getString("username")),
                SuperphoneApplication.getAppContext()
        );

        // Deleting first means restoreFromAppCache starts from an empty friend table, so rows from
        // the old list do not remain.
        friendDao.deleteAll();
        friendDao.restoreFromAppCache();
    }
}
