/*
 * Holds the child views of one friend-list row. FriendListAdapter fills them once per inflated row
 * and keeps the holder in the row's tag for later binds.
 */
package com.dorrerel.superphone.friends.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 好友列表项的视图缓存
 */
public class ViewHolder {
	public TextView letterView;
	public ImageView headPicView;
	public TextView nameView;
	public TextView signView;
	public ImageView verifiedView;
	public TextView searchPhoneView;
	public LinearLayout contentLayout;
	public LinearLayout bottomLine;
	public TextView numberView;
	
	final FriendListAdapter adapter;
	
	public ViewHolder(FriendListAdapter adapter){
		this.adapter = adapter;
	}
}
