/*
 * Callback for the dialog shown when no experience VIP is available: only the cancel pick acts,
 * opening course selection with the fixed argument 201501; other picks do nothing here.
 */
package com.dorrerel.superphone.more.view.member;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class ExpVipDialogListener implements DialogCallback {
	
	final ExperienceVipTask task;
	
	ExpVipDialogListener(ExperienceVipTask task) {
		this.task = task;
	}
	
	@Override
	public void onPick(DialogPick which, CustomizeDialog dialog,
			Object data, Object arg) {
		if (which.equals(DialogPick.cancel)) {
			IntentLauncher.openSelectCourse(task.activity, 201501);
		}
	}
}
