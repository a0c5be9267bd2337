/*
 * Click handler for type "2" privilege rows; it opens course selection from the adapter's
 * MemberCenterActivity with argument 0.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class PrivilegeCouponClickListener implements View.OnClickListener {

	final MemberPrivilegeAdapter adapter;
	
	PrivilegeCouponClickListener(MemberPrivilegeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		IntentLauncher.openSelectCourse(adapter.activity, 0);
	}
}
