/*
 * Clears the about screen's update dialog reference once that dialog is dismissed, so the activity
 * no longer points at a closed dialog.
 */
package com.dorrerel.superphone.more.view;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnDismissListener {

	AboutActivity activity;
	AboutDismissListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.updateDialog = null;
	}

}
