/*
 * Text watcher for the signature field that sets the text color back to black on every change and
 * writes "0/60" to the counter once the field is empty.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorrerel.superphone.common.util.StringUtils;

class SignatureWatcher implements TextWatcher{

	PersonalInfoSettingActivity activity;
	SignatureWatcher(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	activity.signatureEdit.setTextColor(Color.BLACK);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String signature = activity.signatureEdit.getText().toString();
		// The length filter counts the text as it was before a deletion, so this reset is what
		// brings the counter to zero after the last character is removed.
		if (StringUtils.isEmpty(signature)) {
			activity.maxLengthText.setText("0/60");
		}
	}


}
