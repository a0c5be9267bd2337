package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Changes of the group shown on the record page: a new name is shown at once, a new head picture
 * is redrawn, and other changes load the group again.
 */
class GroupUpdateReceiver extends BroadcastReceiver {

    final GroupChatRecordActivity2 activity;

    GroupUpdateReceiver(GroupChatRecordActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String groupId = intent.getStringExtra("groupid");
        if (action == null || (groupId != null && !groupId.equals(activity.groupId))) {
            return;
        }
        if ("com.dorrerel.group.update.name.action".equals(action)) {
            String groupName = intent.getStringExtra("groupname");
            if (!TextUtils.isEmpty(groupName)) {
                activity.firstNameText.setText(groupName);
            }
        } else if ("com.dorrerel.group.update.group.header.action".equals(action)) {
            activity.setGroupHeader(activity.groupEntity);
        } else {
            activity.loadGroupData();
        }
    }
}
