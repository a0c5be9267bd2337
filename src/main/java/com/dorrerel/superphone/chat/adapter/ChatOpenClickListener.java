/*
 * Click handler that opens the personal info screen through IntentLauncher, passing false and the
 * owning adapter's context.
 */
package com.dorrerel.superphone.chat.adapter;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class ChatOpenClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;

	ChatOpenClickListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		IntentLauncher.openPersonalInfo(adapter.context, false);
	}
}
