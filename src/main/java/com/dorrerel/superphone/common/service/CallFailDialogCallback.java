/*
 * Handles the confirm button of the call-failure dialog that ShareCallHelper.showCallFailDialog
 * builds. Only the ok pick does anything, and the error code captured at construction picks which
 * screen opens.
 */
package com.dorrerel.superphone.common.service;

import android.content.Context;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;

final class CallFailDialogCallback implements DialogCallback {
	final int errno;
	final Context context;

	CallFailDialogCallback(int errno, Context context) {
		this.errno = errno;
		this.context = context;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick choice, CustomizeDialog sender, Object opt,
			Object obj) {
		if (choice.equals(CustomzieHelp.DialogPick.ok)) {
			// Code 610 is the one case where the dialog shows the open-service button label, so
			// here it opens the VIP screen. Every other code opens course selection with arguments
			// 0 and true.
			if (errno == 610) {
				IntentLauncher.openVipWithFlag(context, true);
			} else {
				IntentLauncher.openSelectCourseWithFlag(context, 0, true);
			}
		}
	}
}
