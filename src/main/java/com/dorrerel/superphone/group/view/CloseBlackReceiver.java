package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.dorrerel.group.close.black.action: the screen must not go dark at the ear any more, so the
 * proximity lock is let go.
 */
class CloseBlackReceiver extends BroadcastReceiver {

    final GroupChattingActivity activity;

    CloseBlackReceiver(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.releaseWakeLock();
    }
}
