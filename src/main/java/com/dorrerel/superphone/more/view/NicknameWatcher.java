/*
 * Text watcher for the nickname field. It shows the clear button only while the field has text,
 * sets the text color back to black on every change, and writes "0/32" to the counter once the
 * field is empty.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.dorrerel.superphone.common.util.StringUtils;

class NicknameWatcher implements TextWatcher {
	PersonalInfoSettingActivity activity;
	NicknameWatcher(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(activity.nicknameEdit.getText())) {
			activity.clearButton.setVisibility(ImageView.VISIBLE);
        } else {
        	activity.clearButton.setVisibility(ImageView.GONE);
        }
    	activity.nicknameEdit.setTextColor(Color.BLACK);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String nickname = activity.nicknameEdit.getText().toString();
    	// The length filter writes the byte count of the text as it was before a deletion. After
    	// the last character is removed it would still show a non-zero count, so this resets it.
    	if (StringUtils.isEmpty(nickname)) {
    		activity.textSizeText.setText("0/32");
    	}

	}

}
