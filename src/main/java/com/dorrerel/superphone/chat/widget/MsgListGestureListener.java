package com.dorrerel.superphone.chat.widget;

import android.view.GestureDetector;

/**
 * Gesture listener of the message list's GestureDetector. The list measures its pull itself in
 * onTouchEvent, so every gesture keeps the default answer (not consumed).
 */
class MsgListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MsgListView listView;

	MsgListGestureListener(MsgListView listView) {
		this.listView = listView;
	}
}
