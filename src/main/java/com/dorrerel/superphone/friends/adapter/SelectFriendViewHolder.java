/*
 * Caches one row's views, looked up once at inflation in FriendAdapter.getView and stored as the
 * row view's tag so reused rows skip the lookups.
 */
package com.dorrerel.superphone.friends.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * FriendAdapter 一行的控件。allBox 的 tag 是 checkBox，checkBox 的 tag 是该行好友的选择键。
 */
class SelectFriendViewHolder {
	TextView letterView;
	ImageView headPic;
	TextView nameView;
	TextView numberView;
	CheckBox checkBox;
	LinearLayout allBox;
	LinearLayout bottomLine;

	final FriendAdapter adapter;

	SelectFriendViewHolder(FriendAdapter adapter) {
		this.adapter = adapter;
	}
}
