/*
 * Dialog callback for the feedback screen. It dismisses the dialog only when the OK choice is
 * picked; every other pick leaves the dialog open and does nothing.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class FeedbackDialogListener implements DialogCallback {
	final FeedbackActivity activity;

	FeedbackDialogListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object object,
			Object object2) {
		if (pick.equals(DialogPick.ok)) {
			dialog.dismiss();
		}

	}
}
