/*
 * Counts down the activity's pendingCount once per event whose kind equals the default GIF face
 * code, stopping at zero; other kinds and the four-argument form do nothing.
 */
package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.widget.face.FaceUtil.FaceType;
import com.dorrerel.superphone.common.callback.EventCallback;

class GifFaceCounter implements EventCallback {
	final ViewChatingActivity activity;

	GifFaceCounter(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int kind, Object oper, Object altText, Object renew) {

	}

	@Override
	public void onEvent(int kind, Object oper) {
		if (kind == FaceType.DefaultGifFace.getCode() && activity.pendingCount > 0)
			activity.pendingCount -= 1;
	}
}
