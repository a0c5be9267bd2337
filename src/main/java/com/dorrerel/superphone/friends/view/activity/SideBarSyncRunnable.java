package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.friends.entity.DorrerelFriend;

class SideBarSyncRunnable implements Runnable {
	final FriendScrollListener scrollListener;

	SideBarSyncRunnable(FriendScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void run() {
		if (this.scrollListener.idle) {
			int index = this.scrollListener.activity.friendListView
					.getFirstVisiblePosition();
			// Positions 0 and 1 are the two rows above the friends, so they select the first
			// sidebar entry. Other positions map to friends at index - 2.
			if ((index != 1) && (index != 0)) {
				this.scrollListener.activity.sideBar
						.selectLetter(((DorrerelFriend) this.scrollListener.activity.friends
								.get(index - 2)).firstLetter);
			} else {
				this.scrollListener.activity.sideBar.setSelectedIndex(0);
			}
		}
	}
}
