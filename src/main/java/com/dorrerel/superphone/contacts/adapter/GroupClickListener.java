/*
 * Handles taps on a group row's outer box. It sends callback result code 2 with the SyncState that
 * GroupListAdapter stored in the view tag, under the key "sysGroupInfo".
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.entity.SyncState;

import java.util.HashMap;
import java.util.Map;

	class GroupClickListener implements View.OnClickListener{

		final GroupListAdapter adapter;
		
		GroupClickListener(GroupListAdapter adapter){
			this.adapter = adapter;
		}
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.control_group_list_outter_allbox ) {
				Map<String, Object> d = new HashMap<String,Object>(); 
				d.put("sysGroupInfo",(SyncState)v.getTag());
				
				adapter.callback.onResult(2,d);
			}
		}
		
	}
