/*
 * Forwards a dialog cancel to the given EventCallback as a cancel pick, tagged with the requestId
 * fixed at construction, so the receiver can tell which request was cancelled.
 */
package com.dorrerel.superphone.common.util;

import android.content.DialogInterface;

import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp;

/**
 * 对话框取消事件侦听器
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener{

	final EventCallback callback;
	final int requestId;

	DialogCancelListener(EventCallback callback, int requestId) {
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onEvent(requestId, CustomzieHelp.DialogPick.cancel);
	}
}
