/*
 * Cancel-button handler for GroupSelectDialog; it goes through the dialog's cancel override, which
 * makes the dialog cancelable before closing it.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;

class GroupCancelClickListener implements View.OnClickListener {
	final GroupSelectDialog dialog;

	GroupCancelClickListener(GroupSelectDialog groupSelectDialog) {
		dialog = groupSelectDialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}
}
