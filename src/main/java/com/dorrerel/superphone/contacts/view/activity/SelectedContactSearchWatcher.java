/*
 * Searches the selected-contact list on every edit of the box. When the box is cleared, it also
 * sets the hint to the count of unique contacts in contactList, using format_contact_number_text.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.text.Editable;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class SelectedContactSearchWatcher extends TextWatcherAdapter {
	private final SelectedContactActivity activity;

	SelectedContactSearchWatcher(SelectedContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchContacts(s.toString());
		// When the text is not empty, the hint is left as it was.
		if (s.length() == 0) {
			activity.searchInput.setHint(activity.getString(
					R.string.format_contact_number_text,
					SelectContactActivity.uniqueContacts(activity.contactList)
							.size()));
		}
	}
}
