/*
 * Holds the views of one blacklist row, looked up once by BlacklistAdapter.getView when the row is
 * inflated.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BlacklistViewHolder{
	public ImageView headPic;
	public TextView nameView;
	public TextView signView;
	public LinearLayout contentLayout;
	public LinearLayout bottomLine;
	final BlacklistAdapter adapter;
    public BlacklistViewHolder(BlacklistAdapter adapter){
    	this.adapter=adapter;
    }
}
