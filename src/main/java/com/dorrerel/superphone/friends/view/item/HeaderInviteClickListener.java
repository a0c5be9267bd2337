/*
 * Click handler for FriendHeaderView's invite row. It acts only when the clicked view has the
 * invite layout id, and then sends result code 4 with no data.
 */
package com.dorrerel.superphone.friends.view.item;

import android.view.View;

import com.dorrerel.superphone.R;

class HeaderInviteClickListener implements View.OnClickListener {
    final FriendHeaderView headerView;

    HeaderInviteClickListener(FriendHeaderView friendHeaderView) {
        this.headerView = friendHeaderView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.invite_friend_layout) {
            this.headerView.listener.onResult(4, null);
        }
    }
}
