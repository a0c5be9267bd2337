/*
 * Dialog callback that finishes EditContactActivity when the user picks ok. Any other pick leaves
 * the editor open with its unsaved input untouched.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class EditContactExitListener implements DialogCallback {
	
	final EditContactActivity activity;

	EditContactExitListener(EditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object data,
			Object tag) {
		if (pick.equals(DialogPick.ok)) {
			activity.finish();
		}
	}

}
