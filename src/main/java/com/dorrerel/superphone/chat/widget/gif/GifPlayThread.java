package com.dorrerel.superphone.chat.widget.gif;

import android.os.SystemClock;

/**
 * 播放线程: shows the decoder's frames one after the other, each for its delay, and redraws the
 * view through its handler. It ends when the view stops auto play or its decoder has no frames
 * (released or replaced).
 */
class GifPlayThread extends Thread {

	final GifView view;

	GifPlayThread(GifView view) {
		super("gifplay");
		this.view = view;
	}

	@Override
	public void run() {
		GifDecoder decoder = view.decoder;
		while (view.autoPlay && decoder != null && decoder == view.decoder) {
			GifFrame frame = decoder.next();
			if (frame == null) {
				break;
			}
			view.currentFrame = frame.bitmap;
			if (view.invalidateHandler != null) {
				view.invalidateHandler.sendMessage(view.invalidateHandler.obtainMessage());
			}
			SystemClock.sleep(frame.delay);
		}
	}
}
