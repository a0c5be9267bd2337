/*
 * Tells the group popup's callback that the popup closed, as result code 13 with null data, a code
 * distinct from the detail popup's 6.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.widget.PopupWindow;

class ContactGroupDismissListener implements PopupWindow.OnDismissListener {
    ContactGroupDismissListener(ContactGroupPopupWindow o) {
        popup = o;
    }

    public void onDismiss() {
        popup.callback.onResult(13, null);
    }

    final ContactGroupPopupWindow popup;
}
