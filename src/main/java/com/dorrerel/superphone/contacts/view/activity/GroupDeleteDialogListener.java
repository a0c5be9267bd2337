/*
 * Handles the confirm dialog's choice: on OK it may reload the activity's shared static contact
 * list with the sendable contacts, then opens the contact picker.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;

class GroupDeleteDialogListener implements DialogCallback {
    final ContactPopActivity activity;

    GroupDeleteDialogListener(ContactPopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object data, Object source) {
        if (pick.equals(CustomzieHelp.DialogPick.ok)) {
            // A groupId of -1 skips the reload and leaves ContactPopActivity.sContacts as it was.
            // Any pick other than OK does nothing.
            if (activity.groupId != -1L) {
                ContactPopActivity.sContacts = ContactCacheUtils.getSendableContacts();
            }
            IntentLauncher.openSelectContact(activity, true, false, null, false);
        }
    }
}
