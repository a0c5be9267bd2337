/*
 * Checkbox listener that switches the password field between two input types, 145 when checked and
 * 129 when unchecked. It then moves the cursor to the end of the text.
 */
package com.dorrerel.superphone.more.view;

import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final CreatePasswordActivity activity;

    PasswordVisibilityListener(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        activity.passwordEdit.setInputType(isChecked?145:129);
        // Places the cursor after the last character so typing continues at the end.
        activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
    }
}
