/*
 * Handles the answer to a confirmation dialog on the record detail screen: on the ok pick it
 * checks connectivity, puts a wait dialog on the activity and starts a BlacklistAddTask with the
 * friend's id and name.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.widget.Toast;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.friends.task.BlacklistAddTask;

class AddFriendDialogListener implements DialogCallback {
    final RecordDetailActivity owner;

    AddFriendDialogListener(RecordDetailActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public void onPick(DialogPick pick,
                       CustomizeDialog dialog, Object data,
                       Object extraData) {
        // Any pick other than ok does nothing here.
        if (pick.equals(DialogPick.ok)) {
            if (!NetworkUtil.isNetworkAvailable()) {
                Toast.makeText(owner, "", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored in the activity's waitDialog field, replacing whatever that field held
            // before.
            owner.waitDialog = new WaitDialog(owner);
            owner.waitDialog.showMessage("");
            // The id is turned into a string by concatenation, so both task arguments are strings:
            // the id first, then the username.
            new BlacklistAddTask(owner).execute(new String[]{
                    "" + owner.friend.userId, owner.friend.username});
        }
    }
}
