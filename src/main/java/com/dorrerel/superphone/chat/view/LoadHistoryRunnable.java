package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.task.MessageListTask;

class LoadHistoryRunnable implements Runnable {
	private final ChatLoadPreviousListener listener;

	LoadHistoryRunnable(ChatLoadPreviousListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The range starts at the count already shown and spans 10 more. For example, 30 shown
		// gives {30, 40}. Size is read when run, not when posted.
		new MessageListTask(listener.activity.messageLoader)
				.loadRange(new Integer[]{listener.activity.messages.size(),
						listener.activity.messages.size() + 10});
	}
}
