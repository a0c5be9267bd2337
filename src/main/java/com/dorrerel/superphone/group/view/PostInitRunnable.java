package com.dorrerel.superphone.group.view;

/**
 * Runs after a batch of member statuses: the title and the call record take the new member count.
 */
class PostInitRunnable implements Runnable {

    final GroupChattingActivity activity;

    PostInitRunnable(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.updateTitleView();
        activity.updateCallRecordInfo();
        activity.memberAdapter.notifyDataSetChanged();
    }
}
