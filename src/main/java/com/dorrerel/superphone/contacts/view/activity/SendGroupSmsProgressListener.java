/*
 * Counts the results of a group SMS send and drives the activity's progress dialog. Each result
 * callback adds one to sendCount and redraws the progress as sendCount out of sendNumbers.size().
 * When the two are equal, it switches the dialog to its completion title and button text.
 * SendGroupSmsDialogListener checks for that title before finishing the activity.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.sms.ActionCallback;

/**
 * 群发短信监听器
 */
class SendGroupSmsProgressListener implements ActionCallback {
	/**
	 * Success, failure, radio off and null PDU all advance sendCount by one and refresh progress.
	 * onMessageSending is not called by the sender and does nothing.
	 */
	private final SendGroupSmsActivity activity;

	SendGroupSmsProgressListener(SendGroupSmsActivity activity) {
		this.activity = activity;
	}

	public void onMessageSending() {
	}

	@Override
	public void onSendSuccess() {
		activity.sendCount++;
		activity.progressDialog.setProgress(activity.sendNumbers.size(),
				activity.sendCount);
		// The check is exact equality, so the title changes on the callback that brings the count
		// up to the total; with three numbers, the third result of any kind does it.
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setCancelText("确定");
		}

	}

	@Override
	public void onSendFailure() {
		// Failures are not counted apart from successes; the dialog shows only how many results
		// have come back.
		activity.sendCount++;
		activity.progressDialog.setProgress(activity.sendNumbers.size(),
				activity.sendCount);
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setCancelText("确定");
		}
	}

	@Override
	public void onRadioOff() {
		activity.sendCount++;
		activity.progressDialog.setProgress(activity.sendNumbers.size(),
				activity.sendCount);
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setCancelText("确定");
		}
	}

	@Override
	public void onNullPdu() {
		activity.sendCount++;
		activity.progressDialog.setProgress(activity.sendNumbers.size(),
				activity.sendCount);
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setCancelText("确定");
		}
	}
}
