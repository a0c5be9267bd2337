package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.common.widget.OnDialogClickListener;

/**
 * The quit dialog's answer: "确定" leaves the group chat (the screen's onDestroy ends the call and
 * saves its record); otherwise the chat goes on and the dialog closes itself.
 */
class QuitDialogListener implements OnDialogClickListener {

    final GroupChattingActivity activity;

    QuitDialogListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Boolean ok) {
        if (ok) {
            activity.finish();
        }
    }
}
