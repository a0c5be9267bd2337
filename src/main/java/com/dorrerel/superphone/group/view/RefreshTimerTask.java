package com.dorrerel.superphone.group.view;

import java.util.TimerTask;

/**
 * One tick of the group chat screen's refresh timer, handed to its UI handler.
 */
class RefreshTimerTask extends TimerTask {

    final GroupChattingActivity activity;

    RefreshTimerTask(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(1);
    }
}
