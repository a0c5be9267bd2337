package com.dorrerel.superphone.group.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a member of the group chat shows the member's menu.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupChattingActivity activity;

    ItemLongClickListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < activity.userList.size()) {
            activity.showMemberMenu(activity.groupId, activity.meetCallId, position);
            return true;
        }
        return false;
    }
}
