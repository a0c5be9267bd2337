package com.dorrerel.superphone.contacts.view.item;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the typed text into the bound item's content. Edits before bind are ignored.
 */
class EditItemTextWatcher implements TextWatcher {
	final EditItemView itemView;

	EditItemTextWatcher(EditItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (itemView.info != null) {
			itemView.info.content = s.toString();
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
