/*
 * Dialog callback for FriendActivity. On the ok choice it collects every friend's userId as text,
 * in list order, and opens the friend SMS screen with that list; any other choice does nothing.
 */
package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

class FriendsPickListener implements DialogCallback {

	final FriendActivity activity;

	FriendsPickListener(FriendActivity outer) {
		activity = outer;
	}

	public void onPick(DialogPick pick, CustomizeDialog dialog,
			Object returnValue, Object params) {
		if (pick.equals(DialogPick.ok)) {
			List<String> uidList = new ArrayList<String>();
			// An empty friends list still opens the SMS screen, with no ids.
			for(Object item:activity.friends){
				uidList.add(((DorrerelFriend) item).userId+"");
			}
			// The cast holds because uidList is created as an ArrayList.
			IntentLauncher.openSendFriendSms(activity, (ArrayList<String>)uidList);
		}
	}
}
