/*
 * Dialog callback that closes the add-contact screen when the user confirms with OK.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;

class AddContactConfirmListener implements DialogCallback {
	private final AddContactActivity activity;

	AddContactConfirmListener(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick type, CustomizeDialog dialog, Object tag1,
			Object tag2) {
		// Any pick other than ok leaves the activity open and changes nothing.
		if (type.equals(CustomzieHelp.DialogPick.ok)) {
			activity.finish();
		}
	}

}
