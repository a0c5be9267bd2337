package com.dorrerel.superphone.more.view;

/**
 * Refreshes the download progress of the visible rows once a second while the screen is started
 * and the list is idle.
 */
class RefreshTask implements Runnable {

	final AppPromotionActivity activity;

	RefreshTask(AppPromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshVisibleProgress(activity.appListView.getFirstVisiblePosition(),
				activity.appListView.getLastVisiblePosition());
		activity.handler.postDelayed(this, 1000);
	}
}
