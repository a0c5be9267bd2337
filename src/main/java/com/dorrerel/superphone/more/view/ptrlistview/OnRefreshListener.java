package com.dorrerel.superphone.more.view.ptrlistview;

import android.view.View;

/**
 * Called when the user has pulled the view far enough and let go.
 */
public interface OnRefreshListener<V extends View> {
	void onRefresh(PullToRefreshBase<V> refreshView);
}
