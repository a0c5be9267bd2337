/*
 * Row click handler for FriendItemView. It sends result code 1 with the friend's numeric userId,
 * kept as a long under the key userId, and the row's order; both are read from the view at click
 * time.
 */
package com.dorrerel.superphone.friends.view.item;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class FriendOrderClickListener implements View.OnClickListener {
    final FriendItemView itemView;

    FriendOrderClickListener(FriendItemView friendItemView) {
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
