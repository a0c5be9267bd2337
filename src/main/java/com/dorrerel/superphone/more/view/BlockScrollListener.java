/*
 * Raises the static BlockPersonListActivity.isActive flag while the block list is being dragged
 * and lowers it once scrolling stops.
 */
package com.dorrerel.superphone.more.view;

import android.widget.AbsListView;

class BlockScrollListener implements AbsListView.OnScrollListener {

	final BlockPersonListActivity activity;

	BlockScrollListener(BlockPersonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 1 is SCROLL_STATE_TOUCH_SCROLL and 0 is SCROLL_STATE_IDLE; a fling (2) leaves the flag
		// as it was.
		if (scrollState == 1) {
			BlockPersonListActivity.isActive = true;
		}
		if (scrollState == 0) {
			BlockPersonListActivity.isActive = false;
		}
	}
}
