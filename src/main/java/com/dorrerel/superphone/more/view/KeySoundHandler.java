package com.dorrerel.superphone.more.view;

import android.os.Handler;
import android.os.Message;

/**
 * Messages posted through postMessage. 1 means a preview has ended: the next preview may start,
 * and the list is redrawn without the playing row.
 */
class KeySoundHandler extends Handler {

	final KeySoundSettingActivity activity;

	KeySoundHandler(KeySoundSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.isDownloading = false;
			activity.soundAdapter.selectedPosition = -1;
			activity.soundAdapter.notifyDataSetChanged();
		}
	}
}
