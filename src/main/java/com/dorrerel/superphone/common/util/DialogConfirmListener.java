package com.dorrerel.superphone.common.util;

import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;

/**
 * 对话框按钮事件侦听器
 */
final class DialogConfirmListener implements DialogCallback {

	final EventCallback callback;
	final int requestId;

	DialogConfirmListener(EventCallback callback, int requestId) {
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
		// The pressed button is sent with requestId; without a callback the press only closes the
		// dialog.
		if (callback != null) {
			callback.onEvent(requestId, pick);
		}
	}
}
