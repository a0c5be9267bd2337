/*
 * Click handler for the button on one friend-list row. It reads the friend at its stored position
 * from the adapter's list and sends the friend's user id, display name and username to the
 * adapter's ResultCallback under code 3.
 */
package com.dorrerel.superphone.friends.adapter;

import android.view.View;

import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.HashMap;
import java.util.Map;

class FriendClickListener implements View.OnClickListener {

		final int position;
		final FriendListAdapter adapter;
		
		/**
		 * The position is fixed when the row is bound, so a click reports the friend that was at
		 * that index then.
		 */
		FriendClickListener(FriendListAdapter adapter,int position){
			this.adapter = adapter;
			this.position = position;
		}
		
		@Override
		public void onClick(View arg0) {
			Map data = new HashMap();
			DorrerelFriend friend = adapter.friends.get(position);
			// userId is turned into a String so all three map values are strings. The keys are
			// "userid", "nickname" and "phone".
			String userid = friend.userId + "";
			String name = friend.getShowName(true);
			String phone = friend.username;
			data.put("userid", userid);
			data.put("nickname", name);
			data.put("phone", phone);
			adapter.listener.onResult(3, data);
		}

}
