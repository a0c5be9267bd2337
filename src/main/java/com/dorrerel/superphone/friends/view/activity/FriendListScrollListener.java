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
		// so letterTask holds at most one running task.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (this.activity.letterTask != null) {
				this.activity.letterTask.cancel(true);
			}

			this.activity.letterTask = new DelayTask(this.activity);
			this.activity.letterTask.execute(this.activity.requestLimit);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
