/*
 * Reruns the contact search on every text change. When the field becomes empty, it restores a hint
 * whose number is the size of uniqueContacts applied to the activity's contacts.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.text.Editable;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class SelectContactTextWatcher extends TextWatcherAdapter {
	
	final SelectContactActivity activity;

	SelectContactTextWatcher(SelectContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		activity.searchContacts(s.toString());
		
		if (s.length() == 0) {
			activity.searchEditText.setHint(activity.getString(
					R.string.format_contact_number_text,
					SelectContactActivity.uniqueContacts(activity.contacts).size()));
		}
	}
	
}
