/*
 * Binds a list of CityInfo entries to rows that show the name with its includeNumber count, a
 * one-character badge and a divider. Inflated rows are recycled through a CityViewHolder stored as
 * the view tag. Each bind attaches a fresh CityClickListener that carries the row's position. That
 * listener reads the name back from cities and passes it to callback.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.contacts.entity.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Package-visible so CityClickListener can read entries. The constructor replaces this empty
	 * list with the caller's list.
	 */
	List<CityInfo> cities = new ArrayList<CityInfo>();
	
	ResultCallback callback;

	public CityListAdapter(Context context, List<CityInfo> cities,ResultCallback callback) {
		this.context = context;
		this.cities = cities;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CityViewHolder holder = null;
		// Views are looked up only when a row is first inflated. Recycled rows reuse the holder
		// kept in the tag.
		if (convertView == null) {
			holder = new CityViewHolder(this);
			
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.selectcity_listitem, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.control_cityname);
			
			holder.iconView = (TextView)convertView
					.findViewById(R.id.control_cityname_ico);
			
			holder.bottomLine = (LinearLayout) convertView
					.findViewById(R.id.contact_item_bottom_line);
			
			holder.rootView = (LinearLayout)convertView.findViewById(R.id.inner_root);
			convertView.setTag(holder);

		} else {
			holder = (CityViewHolder) convertView.getTag();

		}

		holder.nameView.setText((cities.get(position)).cityName
				+ "(" + (cities.get(position)).includeNumber + ")");
		// The badge is the first character of the name, or blank for an empty name, so substring
		// never runs on an empty string.
		holder.iconView.setText((cities.get(position)).cityName.isEmpty() ? ""
				: (cities.get(position)).cityName.substring(0, 1));
		
		// The divider shows under every row except the last: with 3 cities, position 2 gives 3 <
		// 3, which is false, so the divider is hidden.
		if((position+1) < cities.size()) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		
		//设置默认item的背景
		holder.rootView.setBackgroundResource(R.drawable.common_click_bg3);
		holder.iconView.setBackgroundResource(R.drawable.city_shorthand_bg);
		
		//城市名为空时，隐藏（将rootview隐藏）
		if((cities.get(position)).cityName.isEmpty()) { 
			// An empty name hides the inner root, but the row itself stays in the list and counts
			// in getCount.
			holder.rootView.setVisibility(View.GONE);				
		} else {
			holder.rootView.setVisibility(View.VISIBLE);
		}
		
		// A new listener on every bind keeps the captured position matching the data now shown in
		// this recycled row.
		holder.rootView.setOnClickListener(new CityClickListener(this,position));
		
		return convertView;
	}
}
