package com.dorrerel.superphone.contacts.view.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps keyWord in step with the search box and queries the contacts again on every edit.
 */
class GroupSearchTextWatcher implements TextWatcher {
	private final SelectedContactForGroupActivity activity;

	GroupSearchTextWatcher(SelectedContactForGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyWord = activity.searchInput.getText().toString();
		activity.queryContacts();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
