package com.dorrerel.superphone.friends.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final FriendActivity activity;

	SearchTextWatcher(FriendActivity outer) {
		activity = outer;
	}

	/**
	 * The clear button shows only while the field has text.
	 */
	public void afterTextChanged(Editable s) {
		if (s.length() > 0)
			activity.chooseImageButton.setVisibility(View.VISIBLE);
		else
			activity.chooseImageButton.setVisibility(View.GONE);
		// The keyword is stored before isOtherAppOnTop runs, so that call sees the current text.
		activity.searchKeyword = activity.searchInput.getText().toString();
		activity.isOtherAppOnTop();
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
