/*
 * Receives loaded chat history through the two-argument onEvent and prepends it to the activity's
 * shared messages list. Event 0 is a load that ends with the last row selected; event 1 is an
 * earlier page that keeps the view near the rows already on screen. The four-argument form ignores
 * every event.
 */
package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.callback.EventCallback;

import java.util.ArrayList;

class ChatHistoryLoader implements EventCallback {
	final ViewChatingActivity activity;

	ChatHistoryLoader(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int eventType, Object first, Object second, Object third) {

	}

	@Override
	public void onEvent(int eventType, Object data) {
		if (eventType == 0) {
			ArrayList<MessageInfo> messageInfos = (ArrayList<MessageInfo>) data;
			if (activity.messages == null || messageInfos == null)
				return;

			activity.setProgressVisible(0);
			activity.messages.addAll(0, messageInfos);
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
				activity.msgListView.setSelection(activity.messages.size() - 1);
			}
		} else if (1 == eventType) {
			// Event 1 hides the progress indicator before any checks, so it also clears on an
			// empty page; event 0 only does so once data is present.
			activity.setProgressVisible(0);
			ArrayList<MessageInfo> messageInfos = (ArrayList<MessageInfo>) data;
			if (activity.messages == null || messageInfos == null
					|| messageInfos.size() <= 0)
				return;

			// Selection lands on the last inserted row: with 20 rows shown and 10 loaded, size
			// becomes 30 and selection is 30 - 20 - 1 = 9.
			int index = activity.messages.size();
			activity.messages.addAll(0, messageInfos);
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
				activity.msgListView.setSelection(activity.messages.size()
						- index - 1);
			}
		}
	}
}
