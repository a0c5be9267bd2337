/*
 * Answers a dialog's confirm pick by reopening the activity's date picker; any other pick does
 * nothing.
 */
package com.dorrerel.superphone.more.view.member;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class CdrsDialogListener implements DialogCallback {

	final MemberCdrsActivity activity;
	
	CdrsDialogListener(MemberCdrsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPick(DialogPick which, CustomizeDialog dialog,
			Object data, Object arg) {
		if (which.equals(DialogPick.ok)) {
			// isStartPicking picks which bound is being edited, so the picker opens on the current
			// start date or end date.
			activity.showDatePicker(activity.isStartPicking ? activity.startDate : activity.endDate);
		}
	}
}
