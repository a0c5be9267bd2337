/*
 * Carries out the long-press menu for one message: 0 resends, 1 copies its body, 3 deletes it. The
 * dialog holds the item position as data and the MessageInfo as tag.
 */
package com.dorrerel.superphone.chat.view;

import android.content.Context;
import android.text.ClipboardManager;

import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class MessageMenuListener implements OnMenuItemSelectListener {

    private final ViewChatingActivity activity;
    MessageMenuListener(ViewChatingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSelect(int action, MenuDialog dialog, Object arg1, Object arg2) {
        // The data must be an Integer, since it is unboxed before the action is checked.
        int index = (Integer) dialog.getData();
        MessageInfo msg = (MessageInfo) dialog.getTag();
        switch (action) {
        case 0:
            activity.resendMessage(msg);
            break;
        case 1:
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only when the message and its body exist, through
            // android.text.ClipboardManager setText.
            if (msg != null && msg.getBody() != null) {
                String copyString = msg.getBody();
                cm.setText(copyString);
            }
            break;
        case 3:
            activity.deleteMessage(msg);
            break;
        default:
            break;
        }
    }
}
