/*
 * Plays a preview of a key-sound set on a background thread, then posts message 1 to the activity.
 * isDownloading serves as the run flag: it is set at the start and checked before each sound.
 * Clearing it elsewhere stops playback early, and in that case no message is posted.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.util.KeySoundManager;
import com.dorrerel.superphone.common.util.RingerFeedback;
import com.dorrerel.superphone.more.entity.ResourceInfo;

class KeySoundPreviewRunnable implements Runnable {
	final KeySoundSettingActivity activity;
	final ResourceInfo soundEntity;

	KeySoundPreviewRunnable(KeySoundSettingActivity activity,
			ResourceInfo soundEntity) {
		this.activity = activity;
		this.soundEntity = soundEntity;
	}

	@Override
	public void run() {
		activity.isDownloading = true;
		// The default is 12 sounds. Type 5 plays one sound per entry in KeySoundManager.sequences,
		// after resetting the sequence index. Each sound is followed by 300 ms, so a full default
		// run takes about 12 × 300 = 3600 ms.
		int soundCount = 12;
		if (soundEntity.getResourceType() == 5) {
			soundCount = KeySoundManager.sequences.size();
			KeySoundManager.resetSequenceIndex();
		}
		for (int soundIndex = 0; soundIndex < soundCount; soundIndex++) {
			if (!activity.isDownloading) {
				return;
			}
			RingerFeedback.getInstance().playRingerFeedback(soundIndex);
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
			}
		}
		activity.postMessage(1, "");
	}

}
