/*
 * Turns a tap on the contact detail popup's edit or delete row into a callback result, then closes
 * the popup.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

import java.util.HashMap;
import java.util.Map;

class ContactDetailClickListener implements View.OnClickListener {
    ContactDetailClickListener(ContactDetailPopupWindow o2) {
        popup = o2;
    }

    public void onClick(View v) {
        Map options;
        if (v.getId() == R.id.editContactMenuOutterBox) {
            options = new HashMap();
            // Edit reports menuId 1 and delete reports menuId 2, both under result code 4.
            options.put("menuId", Integer.valueOf(1));
            popup.callback.onResult(4, options);
        }
        else if (v.getId() == R.id.delContactMenuOutterBox) {
            options = new HashMap();
            options.put("menuId", Integer.valueOf(2));
            popup.callback.onResult(4, options);
        }
        // This runs even when the view matches neither id, so the popup closes with no result in
        // that case.
        popup.dismiss();
    }

    final ContactDetailPopupWindow popup;
}
