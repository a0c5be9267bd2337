/*
 * Dialog callback of the about screen that acts only on the dialog handed to onPick, whatever was
 * picked and whatever the tags hold.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

/**
 * Closes the about screen's dialog on any pick.
 */
class AboutDialogCallback implements DialogCallback {

	final AboutActivity activity;

	AboutDialogCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
		// A callback fired without a dialog does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
