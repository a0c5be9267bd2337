/*
 * Forwards every finished edit of the search box to updateSearchState, so clearing the box also
 * reloads the full list.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.text.Editable;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
	final ContactsFragment fragment;
	SearchTextWatcher(ContactsFragment f) {
		fragment = f;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		fragment.updateSearchState();
	}
}
