/*
 * Reports a tap on one row's avatar: the userId fixed at construction goes into a fresh map, boxed
 * as a Long, and is sent to the adapter's callback with code 1.
 */
package com.dorrerel.superphone.friends.adapter;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击头像：回调 1，"userId" 为 Long
 */
class FriendAvatarClickListener implements View.OnClickListener {

	final FriendAdapter adapter;
	final long userId;

	FriendAvatarClickListener(FriendAdapter adapter, long userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", userId);
		adapter.callback.onResult(1, data);
	}
}
