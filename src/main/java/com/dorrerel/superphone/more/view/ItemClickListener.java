/*
 * Click handler of the block list that looks up the tapped blocked user in the adapter and opens
 * that user's detail page.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.friends.entity.BlacklistItem;

/**
 * Tapping a blocked user opens that user's detail page.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final BlockPersonListActivity activity;

	ItemClickListener(BlockPersonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's sorted list, so it matches the row as drawn.
		BlacklistItem item = (BlacklistItem) activity.blockAdapter.getItem(position);
		// The last argument names this screen as the page the detail was opened from.
		IntentLauncher.openDorrerelUserDetail(activity, item.userId, item.name, item.mobile,
				item.imageurl, item.sign, item.imageurl_large, "blockPersonList");
	}
}
