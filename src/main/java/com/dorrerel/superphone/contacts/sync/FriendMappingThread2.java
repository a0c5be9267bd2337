/*
 * Re-links each friend in AppState.friends to a cached contact on a separate thread, overwriting
 * mappingC with whatever findContactByFriend returns for that friend.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

class FriendMappingThread2 extends Thread {

    final ContactBackupRestoreTask task;

    FriendMappingThread2(ContactBackupRestoreTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        for (DorrerelFriend nextFriend : AppState.friends) {
            nextFriend.mappingC = ContactCacheUtils
                    .findContactByFriend(nextFriend);
        }
    }
}
