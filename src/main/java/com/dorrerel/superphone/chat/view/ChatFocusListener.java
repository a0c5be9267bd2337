/*
 * When the watched view gains focus, scrolls the activity's message list to its last row; losing
 * focus, a null list or an empty list does nothing.
 */
package com.dorrerel.superphone.chat.view;

import android.view.View;

class ChatFocusListener implements View.OnFocusChangeListener {
	final ViewChatingActivity activity;

	ChatFocusListener(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if ((activity.messages != null) && (activity.messages.size() > 0)) {
				activity.msgListView.setSelection(activity.messages.size() - 1);
			}
		}
	}
}
