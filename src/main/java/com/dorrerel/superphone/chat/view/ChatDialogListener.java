/*
 * Handles the conversation menu dialog: action 7 clears every message in the chat through the
 * activity, and any other action is ignored.
 */
package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class ChatDialogListener implements OnMenuItemSelectListener {
    private final ViewChatingActivity activity;
    ChatDialogListener(ViewChatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int action, MenuDialog dialog, Object arg1, Object arg2) {
        switch (action) {
        // The dialog and both extra arguments are not read; only the action code decides.
        case 7:
            activity.clearAllMessages();
            break;
        default:
            break;
        }
    }
}
