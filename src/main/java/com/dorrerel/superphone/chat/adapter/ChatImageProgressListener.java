/*
 * Progress callback for chat image loads that keeps a reference to its adapter but ignores every
 * progress update.
 */
package com.dorrerel.superphone.chat.adapter;

import android.view.View;

class ChatImageProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
	final MessageListAdapter adapter;

	ChatImageProgressListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
	}
}
