/*
 * Opens the detail screen for a tapped row of FriendActivity's list. It maps the adapter position
 * to an index in activity.friends and passes that friend's userId as text.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

class FriendItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final FriendActivity activity;

	FriendItemClickListener(FriendActivity outer) {
		activity = outer;
	}

	/**
	 * List positions are offset by two: position 2 opens friends index 0. Positions 0 and 1 map
	 * to no friend.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// A null list, an out-of-range position or any exception while opening is ignored
			// silently. The mapped index and the flag false go to IntentLauncher.openFriendDetail
			// along with the id.
			if (activity.friends != null && position - 2 >= 0 && position - 2 < activity.friends.size())
				IntentLauncher.openFriendDetail(activity, ((DorrerelFriend) activity.friends.get(position - 2)).userId+"",position - 2, false);
		} catch (Exception e) {
		}
	}
}
