/*
 * Send-result callback for the group SMS screen. On success it closes the progress dialog, shows a
 * success message, and finishes the activity. A cancel only closes the progress dialog, and the
 * other callbacks do nothing.
 */
package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.common.sms.ActionCallback;

class SendGroupSmsCallback implements ActionCallback {
	final SendFriendGroupSmsActivity activity;

	SendGroupSmsCallback(SendFriendGroupSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRadioOff() {

	}

	@Override
	public void onSendSuccess() {
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}

		// getLoadingDialog(true) is called after progressDialog is cancelled, and the message
		// shows with show(2) just before finish.
		activity.getLoadingDialog(true).setMessage("发送成功!").show(2);
		activity.finish();
	}

	@Override
	public void onSendFailure() {

	}

	public void onCancel() {
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
	}

	@Override
	public void onNullPdu() {

	}
}
