/*
 * Click handler that opens the secretary screen through IntentLauncher, using the context of the
 * owning MessageListAdapter.
 */
package com.dorrerel.superphone.chat.adapter;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class ChatCloseClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;

	ChatCloseClickListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		IntentLauncher.openSecretary(adapter.context);
	}
}
