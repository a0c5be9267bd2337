/*
 * Click handler for the V icon of a FriendItemView. At click time it gathers the friend's id as a
 * string, the display name reloaded from the contact cache, and the username, then passes them to
 * the view's listener with result code 3.
 */
package com.dorrerel.superphone.friends.view.item;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class FriendInfoClickListener implements View.OnClickListener {
    final FriendItemView itemView;

    FriendInfoClickListener(FriendItemView friendItemView) {
        this.itemView = friendItemView;
    }

    @Override
    public void onClick(View v) {
        String friendUserId = "" + this.itemView.friend.userId;
        String friendName = this.itemView.friend.getShowName(true);
        String friendNumber = this.itemView.friend.username;

        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("userid", friendUserId);
        parms.put("nickname", friendName);
        parms.put("phone", friendNumber);
        this.itemView.listener.onResult(3, parms);
    }
}
