/*
 * Acts only on the set-password dialog's cancel pick, opening registration for the stored phone
 * number. The country code label is passed without "+", so "+86" becomes "86".
 */
package com.dorrerel.superphone.user.view;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;

class SetNewPwdDialogCallback implements DialogCallback {

	final SetNewPwdActivity activity;

	final String phoneNumber;

	SetNewPwdDialogCallback(SetNewPwdActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onPick(DialogPick which, CustomizeDialog dialog,
			Object object1, Object object2) {
		if (which.equals(DialogPick.cancel)) {
			IntentLauncher.openRegister(activity, phoneNumber,
					activity.countryCodeView.getText().toString()
							.replace("+", ""));
		}
	}
}
