/*
 * Binds SyncState groups to rows that show a name, a member count, a badge in headView, section
 * headers and dividers. Taps on the outer box go through GroupClickListener (code 2, group taken
 * from the view tag) and long-presses through GroupLongClickListener (code 3, group taken by
 * position), both reporting to callback. Badges and headers depend on groupId: -2 marks the
 * smart-group row and -3 the city row. Id 0 and the id stored under the defaultGroupId3 preference
 * get fixed characters, and other groups show the first character of their name.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.contacts.entity.SyncState;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Package-visible so GroupLongClickListener can look groups up by position.
	 */
	List<SyncState> groups = new ArrayList<SyncState>();
	
	ResultCallback callback;

	public GroupListAdapter(Context context, List<SyncState> groups,ResultCallback callback) {
		this.context = context;
		this.groups = groups;
		
		this.callback = callback;
	}


	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared by all rows because the group travels in the outer box's tag.
	 */
	private View.OnClickListener clickListener = new GroupClickListener(this);
	
	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;
		// Views are found only on inflation. Recycled rows reuse the holder from the tag, which is
		// why every visible property below is reset on each bind.
		if (convertView == null) {
			holder = new GroupViewHolder(this);
			
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.grouplist_manage_listitem, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.control_group_list_item_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.control_group_list_item_count);
			holder.allBox = (LinearLayout) convertView
					.findViewById(R.id.control_group_list_allbox);
			holder.headView = (TextView) convertView
					.findViewById(R.id.control_group_list_item_head);
			holder.bottomLine = (LinearLayout) convertView
					.findViewById(R.id.contact_item_bottom_line);
			holder.outerBox = (LinearLayout)convertView.findViewById(R.id.control_group_list_outter_allbox);
			holder.letterView = (TextView)convertView.findViewById(R.id.contactlist_letter_textview);
			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();

		}

		// The head-letter branch below calls substring(0,1) on the name, so an empty name there
		// throws.
		holder.nameView.setText(groups.get(position).name);
		
		
		// The city row is recognised by its shown label, not by group id, and shows no count.
		if(holder.nameView.getText().toString().equals("城市分组")) {
			holder.countView.setText("");
			
		} else {
			// Other rows show the count in brackets; for example, memberCount 5 gives "(5)".
			holder.countView.setText("(" + groups.get(position).memberCount
					+ ")");
			
		}
		
		holder.outerBox.setTag(groups.get(position));
		holder.outerBox.setOnClickListener(clickListener);
		// A new long-click listener on every bind keeps its position in step with the group now
		// shown in this row.
		holder.outerBox.setOnLongClickListener(new GroupLongClickListener(this,position));
		//设置默认的颜色
		holder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
		holder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
		// Only the left padding is set: 12 dp, converted for the screen density.
		holder.letterView.setPadding(AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 12), 0, 0, 0);
		holder.outerBox.setBackgroundResource(R.drawable.common_click_bg3);
		holder.headView.setBackgroundResource(R.drawable.city_shorthand_bg);
		
		
		

		// No divider under the last row or under the group id -3 row.
		if (position == groups.size()-1  || groups.get(position).groupId==-3) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}

		
		
		//智能分组
		if(groups.get(position).groupId==-2) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(R.string.smart_group);

			holder.headView.setText("");
			holder.headView.setBackgroundResource(R.drawable.recently_added_icon);
			
		} else {
			// headerShown is what puts the normal_group header above a row. Every other non-smart row
			// hides the header.
			if(groups.get(position).headerShown) { 
				holder.letterView.setText(R.string.normal_group);
				holder.letterView.setVisibility(View.VISIBLE);
			} else {
				holder.letterView.setText("");
				holder.letterView.setVisibility(View.GONE);
			}
			
			if(groups.get(position).groupId==-3) { //城市分组
				holder.headView.setText("");
				holder.headView.setBackgroundResource(R.drawable.city_grouping_icon);
			} else if(groups.get(position).groupId == new PrefsStore(SuperphoneApplication.getAppContext()).getLong("defaultGroupId3")) {  //事件分组
				holder.headView.setText("事");
				holder.headView.setBackgroundResource(R.drawable.city_shorthand_bg);
			} else if(groups.get(position).groupId==0) {
				holder.headView.setText("未");	
				holder.headView.setBackgroundResource(R.drawable.city_shorthand_bg);
			} else {
				// Any other group id shows the first character of the name.
				holder.headView.setText(groups.get(position).name.substring(0,1));	
				holder.headView.setBackgroundResource(R.drawable.city_shorthand_bg);
				
			}
			
			
		}
		
	

		return convertView;
	}
}
