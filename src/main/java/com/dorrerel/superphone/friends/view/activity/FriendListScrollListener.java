package com.dorrerel.superphone.friends.view.activity;

import android.widget.AbsListView;

import com.dorrerel.superphone.friends.task.DelayTask;

class FriendListScrollListener implements AbsListView.OnScrollListener {
	final FriendActivity activity;

	FriendListScrollListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only when scrolling stops is a DelayTask started. The previous task is cancelled first,
		// so delayTask holds at most one running task.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (this.activity.delayTask != null) {
				this.activity.delayTask.cancel(true);
			}

			this.activity.delayTask = new DelayTask(this.activity);
			this.activity.delayTask.execute(this.activity.delayTime);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
