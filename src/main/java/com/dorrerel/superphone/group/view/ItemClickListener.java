package com.dorrerel.superphone.group.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a member of the group chat opens the member's details.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final GroupChattingActivity activity;

    ItemClickListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < activity.userList.size()) {
            activity.openUserDetail(activity.userList.get(position));
        }
    }
}
