/*
 * On the registration dialog's cancel pick, opens password login for the same number with the
 * country code minus "+". It then finishes the registration screen so that screen does not stay
 * open beneath the login; other picks do nothing.
 */
package com.dorrerel.superphone.user.view;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;

class RegisterDialogCallback implements DialogCallback {

	final RegisterActivity activity;

	final String phoneNumber;

	RegisterDialogCallback(RegisterActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onPick(DialogPick which, CustomizeDialog dialog,
			Object object1, Object object2) {
		if (which.equals(DialogPick.cancel)) {
			IntentLauncher.openLoginWithPassword(activity, phoneNumber, null,
					activity.countryCodeTextView.getText().toString()
							.replace("+", ""), false);
			activity.finish();
		}
	}

}
