/*
 * Receiver for ManageGroupListActivity. A broadcast with type 1 rebuilds the activity's content
 * and then notifies the adapter so the list redraws. Any other type, including a missing extra
 * read as 0, is ignored.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ManageGroupReceiver extends BroadcastReceiver {
	
	final ManageGroupListActivity activity;

	ManageGroupReceiver(ManageGroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", 0);
		if(type == 1){
			activity.initContentView();
			activity.adapter.notifyDataSetChanged();
		}
	}

}
