/*
 * Re-enables clicks on the activity's groupModifyLayout when the dialog this listener is attached
 * to is cancelled.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.DialogInterface;

class AddContactCancelListener implements DialogInterface.OnCancelListener {
	private final AddContactActivity activity;

	AddContactCancelListener(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a cancel reaches this listener, so a plain dismiss of the dialog leaves the layout
		// as it was.
		activity.groupModifyLayout.setClickable(true);
	}

}
