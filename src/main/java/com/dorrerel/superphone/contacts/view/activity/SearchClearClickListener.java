/*
 * Empties the activity's search field in place, so text-change listeners on that field still fire.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final ContactPopActivity activity;

    SearchClearClickListener(ContactPopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.getText().clear();
    }
}
