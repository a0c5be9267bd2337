/*
 * Row click handler for FriendSimpleItemView. On each tap it builds a map with the friend's
 * userId, kept as a long under the key userId, and the row's order, and sends it with result code
 * 1.
 */
package com.dorrerel.superphone.friends.view.item;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class FriendSimpleOrderClickListener implements View.OnClickListener {
    final FriendSimpleItemView itemView;

    FriendSimpleOrderClickListener(FriendSimpleItemView friendItemView) {
        this.itemView = friendItemView;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("userId", this.itemView.friend.userId);
        parms.put("order", this.itemView.order);
        this.itemView.listener.onResult(1, parms);
    }
}
