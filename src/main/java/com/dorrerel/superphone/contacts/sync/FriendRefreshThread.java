/*
 * Writes a refreshed friend list and the current contacts to their databases on a separate thread,
 * started by FriendRefreshTask.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;

import java.util.List;

class FriendRefreshThread extends Thread {
    private final FriendRefreshTask friendRefreshTask;
    private final List friendList;

    FriendRefreshThread(FriendRefreshTask friendRefreshTask, List friendList) {
        this.friendRefreshTask = friendRefreshTask;
        this.friendList = friendList;
    }

    @Override
    public void run() {
        //更新数据库
        new FriendDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")), SuperphoneApplication.getAppContext()).replaceAll(friendList);
        // Contacts come from AppState.getContactsCopy at run time, so what is saved is the
        // in-memory state when the thread runs.
        new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext()).saveContacts(AppState.getContactsCopy());

    }
}
