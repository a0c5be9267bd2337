/*
 * Reruns the contact query after each edit of the search field, and shows the clear image only
 * while the field has text.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final ContactPopActivity activity;

    SearchTextWatcher(ContactPopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            activity.chooseImage.setVisibility(View.VISIBLE);
        } else {
            activity.chooseImage.setVisibility(View.GONE);
        }
        // The keyword is read from the activity's search field, not from the editable, and then
        // queryContacts runs. An empty field still runs the query, with an empty keyword.
        activity.keyWord = activity.searchInput.getText().toString();
        activity.queryContacts();
    }
}
