package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.sms.ActionCallback;

/**
 * 群发短信监听器
 */
class SendGroupSmsProgressListener implements ActionCallback {
	/**
	 * Sent, failed, delivered and cancelled all advance sendCount by one and refresh progress.
	 * Only onMessageSending does nothing.
	 */
	private final SendGroupSmsActivity activity;

	SendGroupSmsProgressListener(SendGroupSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageSending() {
	}

	@Override
	public void onMessageSent() {
		activity.sendCount++;
		activity.progressDialog.updateProgress(activity.sendNumbers.size(),
				activity.sendCount);
		// Uses ==, so it fires only on the exact count, e.g. the third callback for three numbers.
		// The title set here is what SendGroupSmsDialogListener checks.
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setButtonText("确定");
		}

	}

	@Override
	public void onMessageFailed() {
		activity.sendCount++;
		activity.progressDialog.updateProgress(activity.sendNumbers.size(),
				activity.sendCount);
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setButtonText("确定");
		}
	}

	@Override
	public void onMessageDelivered() {
		activity.sendCount++;
		activity.progressDialog.updateProgress(activity.sendNumbers.size(),
				activity.sendCount);
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setButtonText("确定");
		}
	}

	@Override
	public void onMessageCancelled() {
		activity.sendCount++;
		activity.progressDialog.updateProgress(activity.sendNumbers.size(),
				activity.sendCount);
		if (activity.sendCount == activity.sendNumbers.size()) {
			activity.progressDialog.setTitle("发送完成");
			activity.progressDialog.setButtonText("确定");
		}
	}
}
