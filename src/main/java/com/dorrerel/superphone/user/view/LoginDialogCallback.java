/*
 * Acts only on the login dialog's cancel pick, opening registration for the phone number given at
 * construction.
 */
package com.dorrerel.superphone.user.view;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;

class LoginDialogCallback implements DialogCallback {

	final LoginActivity activity;

	final String phoneNumber;

	LoginDialogCallback(LoginActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onPick(DialogPick which, CustomizeDialog dialog,
			Object object1, Object object2) {
		if (which.equals(DialogPick.cancel)) {
			// Strips "+" from the country code label, so "+86" is passed as "86".
			IntentLauncher.openRegister(activity, phoneNumber, activity.countryCodeTextView.getText().toString()
					.replace("+", ""));
		}
	}
}
