/*
 * Dialog callback that closes the owning AddContactActivity only when the user confirms with the
 * ok pick; any other pick leaves the screen open and the callback does nothing.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class AddContactFinishListener implements DialogCallback {
	
	final AddContactActivity activity;

	AddContactFinishListener(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog,
			Object data, Object tag) {
		if (pick.equals(DialogPick.ok)) {
			activity.finish();
		}
		
	}
	
}
