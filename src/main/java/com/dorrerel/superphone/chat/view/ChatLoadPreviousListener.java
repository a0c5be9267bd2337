package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.widget.ReloadListener;

class ChatLoadPreviousListener implements ReloadListener {
	final ViewChatingActivity activity;

	ChatLoadPreviousListener(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// An empty list has no first id to compare against, so nothing loads.
		if (activity.messages == null || activity.messages.size() == 0) {
			return;
		}
		// minId is reread on every refresh before the comparison.
		activity.minId = activity.chatDao.getMinId();
		// Only load more when older messages remain in the local store
		if (activity.messages.get(0).get_ID() <= activity.minId) {
			return;
		}
		// The progress bar shows before the 300 ms delayed load.
		activity.setProgressVisible(1);
		activity.uiHandler.postDelayed(new LoadHistoryRunnable(this), 300);
	}

}
