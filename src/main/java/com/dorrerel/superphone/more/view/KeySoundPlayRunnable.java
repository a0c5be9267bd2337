/*
 * Applies a state-3 key sound on the thread that KeySoundItemClickListener starts. isBusy is held
 * while KeySoundManager.applySoundId runs with the resource id parsed as a long. The flag is
 * cleared before startDownload is called with the same entity.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.util.KeySoundManager;
import com.dorrerel.superphone.more.entity.ResourceInfo;

class KeySoundPlayRunnable implements Runnable {
	final KeySoundItemClickListener itemClickListener;
	final ResourceInfo soundEntity;

	KeySoundPlayRunnable(KeySoundItemClickListener itemClickListener,
			ResourceInfo soundEntity) {
		this.itemClickListener = itemClickListener;
		this.soundEntity = soundEntity;
	}

	@Override
	public void run() {
		itemClickListener.activity.isBusy = true;
		long soundId = Long.valueOf(soundEntity.getResourceId()).longValue();
		KeySoundManager.applySoundId(soundId);
		itemClickListener.activity.isBusy = false;
		itemClickListener.activity.startDownload(soundEntity);
	}
}
