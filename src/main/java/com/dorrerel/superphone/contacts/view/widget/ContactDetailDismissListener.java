/*
 * Tells the contact detail popup's callback that the popup closed, as result code 6 with null
 * data, whatever caused the dismissal.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.widget.PopupWindow;

class ContactDetailDismissListener implements PopupWindow.OnDismissListener {
    ContactDetailDismissListener(ContactDetailPopupWindow o) {
        popup = o;
    }

    public void onDismiss() {
        popup.callback.onResult(6, null);
    }

    final ContactDetailPopupWindow popup;
}
