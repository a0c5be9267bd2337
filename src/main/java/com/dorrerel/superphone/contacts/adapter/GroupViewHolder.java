/*
 * Caches the views of one GroupListAdapter row. They are looked up once on inflation and kept in
 * the view tag, so recycled rows skip findViewById.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupViewHolder  {
	public TextView nameView;
	public TextView countView;

	public LinearLayout allBox;
	public TextView headView;
	public LinearLayout bottomLine;
	public LinearLayout outerBox;
	public TextView letterView;
	
	
	final GroupListAdapter adapter;
	
	public GroupViewHolder (GroupListAdapter adapter) { this.adapter = adapter; }

}
