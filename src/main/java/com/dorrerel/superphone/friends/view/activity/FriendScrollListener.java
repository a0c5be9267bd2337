/*
 * Tracks whether the friend list is being dragged or is idle. On idle it posts a
 * SideBarSyncRunnable after 400 ms, and that runnable rechecks the idle flag before syncing the
 * sidebar letter.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.widget.AbsListView;

/**
 * 滚动的时候，同步右侧sidebar显示的首字母和滚动显示字母
 * 
 */
class FriendScrollListener implements AbsListView.OnScrollListener {
	final FriendActivity activity;
	/**
	 * Read by SideBarSyncRunnable. It starts true so a sync before any drag is allowed.
	 */
	boolean idle;

	FriendScrollListener(FriendActivity activity) {
		this.activity = activity;
		this.idle = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// A fling changes neither flag. Only a drag and the idle state update isFirstStart and
			// idle.
			FriendActivity.isFirstStart = true;
			idle = false;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			FriendActivity.isFirstStart = false;
			idle = true;
			final Runnable runnable = new SideBarSyncRunnable(this);
			// If a drag starts within the 400 ms, idle turns false and the posted runnable does
			// nothing.
			activity.friendListView.postDelayed(runnable, 400);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
