/*
 * Caches a menu row's child views; getView stores it as the row's tag so recycled rows skip
 * repeated findViewById lookups.
 */
package com.dorrerel.superphone.dial.menu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
	final DialogMenuAdapter adapter;

	public TextView dividerView;

	public LinearLayout containerLayout;

	/**
	 * Null unless the row was bound while a choice mode was set.
	 */
	public ImageView checkView;

	public ImageView iconView;

	public ImageView newTipView;

	public TextView subtitleView;

	public TextView titleView;

	ItemViewHolder(DialogMenuAdapter actionAdapter) {
		this.adapter = actionAdapter;
	}
}
