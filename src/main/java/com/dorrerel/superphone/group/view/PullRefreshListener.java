/*
 * Connects the pull-down gesture to the group chat screen: each refresh of the member list just
 * calls requestMeetInfo on the screen.
 */
package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.group.view.widget.PullToRefreshListView;

/**
 * Pulling the member list down reloads the meeting's members.
 */
class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final GroupChattingActivity activity;

    PullRefreshListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshListView refreshView) {
        activity.requestMeetInfo();
    }
}
