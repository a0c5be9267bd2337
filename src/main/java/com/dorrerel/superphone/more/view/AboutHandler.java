package com.dorrerel.superphone.more.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the text a message carries in the about screen's dialog.
 */
class AboutHandler extends Handler {

	final AboutActivity activity;

	AboutHandler(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String && !activity.isFinishing()) {
			activity.showDialog((String) msg.obj);
		}
	}
}
