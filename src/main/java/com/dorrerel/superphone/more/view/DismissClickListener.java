/*
 * Click handler of the update dialog's later button that finishes the dialog activity without
 * starting anything.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;

/**
 * "稍后提示": closes the update dialog.
 */
class DismissClickListener implements View.OnClickListener {

	final UpdateDialogActivity activity;

	DismissClickListener(UpdateDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
