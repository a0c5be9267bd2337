/*
 * Opens the VIP detail screen at the tapped list position.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.app.IntentLauncher;

class PrivilegeItemClickListener implements AdapterView.OnItemClickListener {

	final OpenPrivilegeFragment fragment;
	
	final View view;
	
	PrivilegeItemClickListener(OpenPrivilegeFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The context comes from the view stored at construction; the position is passed unchanged
		// as the detail index.
		IntentLauncher.openVipDetailAt(this.view.getContext(), position);
	}
}
