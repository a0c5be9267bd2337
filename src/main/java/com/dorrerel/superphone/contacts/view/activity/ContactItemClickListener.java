/*
 * Opens the detail screen for a tapped contact row, passing the contact's key and the row position
 * with the list's header rows subtracted.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactPopActivity activity;

    ContactItemClickListener(ContactPopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        // Items of any other type, and null items, are ignored.
        if ((object != null) && (object instanceof ContactInfo)) {
            ContactInfo contactInfo = (ContactInfo) object;
            // The subtraction turns a list position into a data index: with 2 header rows,
            // position 5 becomes 3.
            IntentLauncher.openContactDetail(activity, contactInfo.getContactKey(),
                    position - activity.listView.getHeaderViewsCount());
        }
    }
}
