/*
 * Holds the row views that CityListAdapter finds once at inflate time, so recycled rows skip
 * repeated findViewById lookups.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CityViewHolder {

	//城市名称
	TextView nameView;
	//城市快捷显示
	TextView iconView;
	//本列表是否显示底部线条判断
	LinearLayout bottomLine;
	
	LinearLayout rootView;
	
	final CityListAdapter adapter;
	
	public CityViewHolder(CityListAdapter adapter) {
		this.adapter = adapter;
	}
}
