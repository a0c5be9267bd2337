package com.dorrerel.superphone.group.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides the shade under the record page's menu when the menu closes.
 */
class MenuDismissListener implements PopupWindow.OnDismissListener {

    final GroupChatRecordActivity2 activity;

    MenuDismissListener(GroupChatRecordActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.bottomMenuShadow.setVisibility(View.GONE);
    }
}
