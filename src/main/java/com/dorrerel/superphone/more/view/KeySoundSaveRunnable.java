/*
 * Applies the sound held in the activity's pendingItem, setting isBusy while
 * KeySoundManager.applySoundId runs. It then passes the same item to startDownload, so pendingItem
 * must be set before this runs.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.util.KeySoundManager;

class KeySoundSaveRunnable implements Runnable {

	final KeySoundSettingActivity activity;

	KeySoundSaveRunnable(KeySoundSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isBusy = true;
		long soundId = Long.valueOf(activity.pendingItem.getResourceId())
				.longValue();
		KeySoundManager.applySoundId(soundId);
		activity.isBusy = false;
		activity.startDownload(activity.pendingItem);
	}
}
