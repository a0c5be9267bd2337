/*
 * Recomputes on its own thread the contact linked to every friend in AppState.friends, using
 * ContactCacheUtils' match for each friend. EditContactTask starts it after a save, and it runs
 * concurrently with that task's own per-phone re-linking.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

class FriendMappingThread extends Thread{
	final EditContactTask owner;

	FriendMappingThread(EditContactTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (DorrerelFriend friend : AppState.friends) {
			// When no match is returned, the friend's previous link is overwritten with that
			// result.
			friend.mappingC = ContactCacheUtils.findContactByFriend(friend);
		}
	}
}
