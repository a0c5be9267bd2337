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
		// Only a non-null result clears isBusy and calls startDownload. After a null result,
		// clicks stay ignored.
		if (resourceInfo != null) {
			itemClickListener.activity.isBusy = false;
			itemClickListener.activity.startDownload(resourceInfo);
		}
	}
}
