package com.dorrerel.superphone.group.view;

/**
 * Closes the group chat screen once the end of the chat has been shown.
 */
class GroupEndedRunnable implements Runnable {

    final GroupChattingActivity activity;

    GroupEndedRunnable(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
