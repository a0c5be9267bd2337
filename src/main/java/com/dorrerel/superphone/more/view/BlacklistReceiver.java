/*
 * Receiver registered by the block list screen that rebuilds the whole list from storage on each
 * matching broadcast, and then chooses between the list and the empty layout.
 */
package com.dorrerel.superphone.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.friends.blacklist2.BlacklistDao;

import java.util.Collections;

/**
 * "com.dorrerel.black.list.action" type 1 is sent after the stored blacklist changed, so the list
 * is reloaded from the database.
 */
class BlacklistReceiver extends BroadcastReceiver {

	final BlockPersonListActivity activity;

	BlacklistReceiver(BlockPersonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other type, or with no type, are ignored.
		if (intent.getIntExtra("type", 0) != 1) {
			return;
		}
		// Opens the database of the account stored under "username" and replaces the activity's
		// list with a fresh loadAll.
		activity.blockedItems = new BlacklistDao(DatabaseManager.getInstance()
				.getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")),
				SuperphoneApplication.getAppContext()).loadAll();
		// Sorting happens before the list reaches the adapter, so the rows appear newest first.
		Collections.sort(activity.blockedItems, new BlockedItemComparator(activity));
		activity.blockAdapter.setItems(activity.blockedItems);
		activity.blockAdapter.notifyDataSetChanged();
		// The count is read back from the adapter, so an empty result shows the empty layout and
		// hides the list.
		if (activity.blockAdapter.getItems().size() == 0) {
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.blockListView.setVisibility(View.GONE);
		} else {
			activity.emptyLayout.setVisibility(View.GONE);
			activity.blockListView.setVisibility(View.VISIBLE);
		}
	}
}
