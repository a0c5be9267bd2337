package com.dorrerel.superphone.contacts.view.item;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the typed text into the bound item's content. Edits before bindItem are ignored.
 */
class ContentTextWatcher implements TextWatcher {
	final ContactEditItemView owner;

	ContentTextWatcher(ContactEditItemView owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (owner.itemInfo != null) {
			owner.itemInfo.content = s.toString();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
