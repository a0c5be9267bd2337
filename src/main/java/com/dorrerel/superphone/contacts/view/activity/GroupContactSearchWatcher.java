/*
 * Keeps the group contact picker in step with its search box. It shows chooseImageButton only
 * while the box has text, stores that text as searchKeyWord and then calls initTitleBar.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GroupContactSearchWatcher implements TextWatcher {
	private final SelectContactForGroupActivity activity;

	GroupContactSearchWatcher(SelectContactForGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			activity.chooseImageButton.setVisibility(View.VISIBLE);
		} else {
			activity.chooseImageButton.setVisibility(View.GONE);
		}
		// The keyword is read from searchInput rather than from s, and it is stored before
		// initTitleBar is called.
		activity.searchKeyWord = activity.searchInput.getText().toString();
		activity.initTitleBar();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
