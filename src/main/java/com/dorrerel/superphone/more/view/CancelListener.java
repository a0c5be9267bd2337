package com.dorrerel.superphone.more.view;

import android.content.DialogInterface;

/**
 * The user cancelled the progress dialog: it is dropped, and the next action makes a new one.
 */
class CancelListener implements DialogInterface.OnCancelListener {

	final BackUpContactActivity activity;

	CancelListener(BackUpContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
	}
}
