/*
 * Maps a tap on one of the group popup's five rows to a menuId and reports it under result code 4,
 * then closes the popup.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

import java.util.HashMap;
import java.util.Map;

class ContactGroupClickListener implements View.OnClickListener {
    ContactGroupClickListener(ContactGroupPopupWindow o2) {
        popup = o2;
    }

    public void onClick(View v) {
        Map options;
        // The numbering is SMS 1, add contact 2, delete contact 3, rename group 4 and delete group
        // 5. The delContactMenuOutterBox id gives 3 here but 2 in ContactDetailClickListener,
        // because each listener numbers its own rows.
        if (v.getId() == R.id.smsContactMenuOutterBox) {
            options = new HashMap();
            options.put("menuId", Integer.valueOf(1));
            popup.callback.onResult(4, options);
        } else if (v.getId() == R.id.addContactMenuOutterBox) {
            options = new HashMap();
            options.put("menuId", Integer.valueOf(2));
            popup.callback.onResult(4, options);
        } else if (v.getId() == R.id.delContactMenuOutterBox) {
            options = new HashMap();
            options.put("menuId", Integer.valueOf(3));
            popup.callback.onResult(4, options);
        } else if (v.getId() == R.id.renameGroupMenuOutterBox) {
            options = new HashMap();
            options.put("menuId", Integer.valueOf(4));
            popup.callback.onResult(4, options);
        } else if (v.getId() == R.id.delGroupMenuOutterBox) {
            options = new HashMap();
            options.put("menuId", Integer.valueOf(5));
            popup.callback.onResult(4, options);
        }
        // This runs even for an unmatched view id, so the popup can close without reporting a
        // choice.
        popup.dismiss();
    }

    final ContactGroupPopupWindow popup;
}
