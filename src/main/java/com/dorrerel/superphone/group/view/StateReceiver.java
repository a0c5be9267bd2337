/*
 * Shows each member-state message broadcast during a group call as the group call screen's tip
 * line, the newest replacing the one before.
 */
package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * GROUP_CALLING_USER_STATE_CHANGED_TIP: the latest change of a member ("content"), shown as the
 * group call screen's tip.
 */
class StateReceiver extends BroadcastReceiver {

    final GroupCallingClientActivity activity;

    StateReceiver(GroupCallingClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        // An empty message leaves the tip as it was, and nothing is shown while the tip view is
        // still null.
        if (!TextUtils.isEmpty(content) && activity.chattingTipsTextView != null) {
            activity.chattingTipsTextView.setVisibility(View.VISIBLE);
            activity.chattingTipsTextView.setText(content);
        }
    }
}
