/*
 * Handles a long-press on a group row by sending the group at the stored position to callback with
 * code 3 under "sysGroupInfo". It returns true so that no click follows.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

	class GroupLongClickListener implements View.OnLongClickListener{

		final GroupListAdapter adapter;
		final int position;
		
		GroupLongClickListener(GroupListAdapter adapter,int position){
			this.adapter = adapter;
			this.position = position;
		}
		

		@Override
		public boolean onLongClick(View v) {
			Map<String, Object> d = new HashMap<String,Object>(); 
			d.put("sysGroupInfo",adapter.groups.get(position));
			
			adapter.callback.onResult(3,d);
			return true;
		}
	
	}
