/*
 * Switches the new-password field between visible and masked text when its check box changes. It
 * then moves the cursor to the end of the text.
 */
package com.dorrerel.superphone.user.view;

import android.text.InputType;
import android.widget.CompoundButton;

class UpdatePassPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final View_User_UpdatePass activity;
	UpdatePassPasswordToggleListener(View_User_UpdatePass activity) {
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
		activity.newPwdEditText.setInputType(type);
		activity.newPwdEditText.setSelection(activity.newPwdEditText.getText().length());
	}
}
