package com.dorrerel.superphone.chat.widget.gif;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the GifView on the UI thread; decode and play callbacks come from other threads.
 */
class InvalidateHandler extends Handler {

	final GifView view;

	InvalidateHandler(GifView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
	}
}
