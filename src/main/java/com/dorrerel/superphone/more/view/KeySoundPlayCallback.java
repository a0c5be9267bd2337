/*
 * Completion callback for the ResourceDownloadTask started by KeySoundItemClickListener. It
 * reaches KeySoundSettingActivity through that listener's activity field. Clearing isBusy here is
 * what lets the list accept taps again.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.more.asynctask.DownloadListener2;
import com.dorrerel.superphone.more.entity.ResourceInfo;

class KeySoundPlayCallback implements DownloadListener2 {

	final KeySoundItemClickListener itemClickListener;

	KeySoundPlayCallback(KeySoundItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onDownloadFinished(ResourceInfo resourceInfo) {
		// Any result clears isBusy; only a non-null one calls startDownload.
		itemClickListener.activity.isBusy = false;
		if (resourceInfo != null) {
			itemClickListener.activity.startDownload(resourceInfo);
		}
	}
}
