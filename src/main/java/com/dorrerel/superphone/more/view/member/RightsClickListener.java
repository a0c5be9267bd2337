/*
 * Click handler that opens a cost view with the URL and name of the activity's current privilege,
 * read at click time.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class RightsClickListener implements View.OnClickListener {

	final VipDetailActivity activity;
	
	RightsClickListener(VipDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		IntentLauncher.openCostView(activity, 
				activity.privilege.getRiht_url(), 
				activity.privilege.getRiht_name());
	}
}
