package com.dorrerel.superphone.group.view;

import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.common.util.StringUtils;

/**
 * A tap on the group name opens the group's details, to view only: the chat is going on.
 */
class TitleClickListener implements View.OnClickListener {

    final GroupChattingActivity activity;

    TitleClickListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isEmpty(activity.groupId)) {
            Intent intent = new Intent(activity, GroupDetailActivity.class);
            intent.putExtra("groupid", activity.groupId);
            intent.putExtra("view_flag", true);
            intent.putExtra("groupChatFlag", true);
            activity.startActivity(intent);
        }
    }
}
