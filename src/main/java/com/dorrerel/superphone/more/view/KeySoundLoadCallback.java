package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.more.asynctask.DownloadListener2;
import com.dorrerel.superphone.more.entity.ResourceInfo;

class KeySoundLoadCallback implements DownloadListener2 {

	final KeySoundSettingActivity activity;

	KeySoundLoadCallback(KeySoundSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadFinished(ResourceInfo resourceInfo) {
		// A null result (a failed download) clears isBusy and starts nothing.
		activity.isBusy = false;
		if (resourceInfo != null) {
			activity.startDownload(resourceInfo);
		}
	}
}
