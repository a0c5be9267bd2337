/*
 * Switches the new-password field between visible and masked text when the check box changes. It
 * then puts the cursor after the last character.
 */
package com.dorrerel.superphone.user.view;

import android.text.InputType;
import android.widget.CompoundButton;

class SetNewPwdToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SetNewPwdActivity activity; 
	SetNewPwdToggleListener(SetNewPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Combines the text class with either the visible-password or the masked-password
		// variation.
		int type = InputType.TYPE_CLASS_TEXT;
		type |= (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_PASSWORD);
		activity.passwordEdit.setInputType(type);
		activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
	}
}
