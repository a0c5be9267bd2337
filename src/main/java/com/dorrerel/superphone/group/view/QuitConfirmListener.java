package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.OnDialogClickListener;

/**
 * The quit dialog's buttons: "确定" leaves the group chat (the screen's onDestroy ends the call
 * and saves its record); the others go to cancelListener.
 */
class QuitConfirmListener implements DialogCallback {

    final GroupChattingActivity activity;
    final OnDialogClickListener cancelListener;

    QuitConfirmListener(GroupChattingActivity activity, OnDialogClickListener cancelListener) {
        this.activity = activity;
        this.cancelListener = cancelListener;
    }

    @Override
    public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
        if (pick == DialogPick.ok) {
            activity.finish();
        } else if (cancelListener != null) {
            cancelListener.onClick(false);
        }
    }
}
