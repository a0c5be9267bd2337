package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.task.MessageListTask;

class LoadHistoryRunnable implements Runnable {
	private final ChatLoadPreviousListener listener;

	LoadHistoryRunnable(ChatLoadPreviousListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The page starts at the count already shown and holds 10 more (offset, count). For
		// example, 30 shown gives {30, 10}. Size is read when run, not when posted.
		new MessageListTask(listener.activity.messageLoader)
				.execute(new Integer[]{listener.activity.messages.size(), 10});
	}
}
