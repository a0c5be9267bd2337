/*
 * Handles events from the group SMS progress dialog, choosing what to do by the dialog's current
 * title.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.sms.SmsSender;

class SendGroupSmsDialogListener implements EventCallback {
	private final SendGroupSmsActivity activity;
	private final SmsSender sendTask;

	SendGroupSmsDialogListener(SendGroupSmsActivity activity, SmsSender sendTask) {
		this.activity = activity;
		this.sendTask = sendTask;
	}

	@Override
	public void onEvent(int type, Object data) {
		// While the in-progress title shows, it turns off the SmsSender and closes the dialog but
		// keeps the activity. Once SendGroupSmsProgressListener has set the completion title, it
		// unregisters the sender's receivers, closes the dialog and finishes. Any other title does
		// nothing.
		if (activity.progressDialog.getTitle().equals("发送中")) {
			sendTask.enabled = false;
			activity.progressDialog.cancel();
		} else if (activity.progressDialog.getTitle().equals("发送完成")) {
			sendTask.unregisterReceivers();
			activity.progressDialog.cancel();
			activity.finish();
		}
	}

	@Override
	public void onEvent(int type, Object data, Object data2, Object data3) {

	}

}
