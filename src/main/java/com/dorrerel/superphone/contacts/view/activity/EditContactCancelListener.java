/*
 * When the dialog is cancelled, makes the group modify layout in EditContactActivity clickable
 * again so it can be tapped once more.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.DialogInterface;

class EditContactCancelListener implements DialogInterface.OnCancelListener {
	
	final EditContactActivity activity;

	EditContactCancelListener(EditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.groupModifyLayout.setClickable(true);
	}
	
}
