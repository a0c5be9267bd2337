/*
 * Watches FriendActivity's search field. After each edit it shows the clear button only while text
 * is present, copies the text into keyWord and runs searchFriends again. The before-change and
 * on-change hooks do nothing.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final FriendActivity activity;

	SearchTextWatcher(FriendActivity outer) {
		activity = outer;
	}

	public void afterTextChanged(Editable s) {
		// Deleting the last character makes the length 0, which hides the clear button again.
		if (s.length() > 0)
			activity.clearButton.setVisibility(View.VISIBLE);
		else
			activity.clearButton.setVisibility(View.GONE);
		// The keyword is stored before searchFriends runs, so that call sees the current text.
		activity.keyWord = activity.searchInput.getText().toString();
		activity.searchFriends();
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
