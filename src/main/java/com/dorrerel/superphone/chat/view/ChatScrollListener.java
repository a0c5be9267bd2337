/*
 * Watches the message list's scroll state: on state -3 with at least one message loaded, it posts
 * a ScrollCheckRunnable on the activity's uiHandler after 200 ms.
 */
package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.widget.IndexSelectListener;

class ChatScrollListener implements IndexSelectListener {
	private final ViewChatingActivity activity;

	ChatScrollListener(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexSelected(int scrollState) {
		if (-3 == scrollState
				&& activity.messages != null && activity.messages.size() > 0) {
			activity.uiHandler.postDelayed(new ScrollCheckRunnable(this), 200);
		}
	}

}
