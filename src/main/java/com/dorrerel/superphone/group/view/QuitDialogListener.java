package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

/**
 * "取消" of the quit dialog: the chat goes on and the dialog closes.
 */
class QuitDialogListener implements DialogCallback {

    final GroupChattingActivity activity;

    QuitDialogListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
