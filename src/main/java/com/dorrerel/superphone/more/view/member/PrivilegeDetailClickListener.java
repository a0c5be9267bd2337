/*
 * Click handler for privilege rows whose type is neither "2" nor "3"; it opens the pay help screen
 * from the adapter's activity.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class PrivilegeDetailClickListener implements View.OnClickListener {

	final MemberPrivilegeAdapter adapter;
	
	PrivilegeDetailClickListener(MemberPrivilegeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		IntentLauncher.openPayHelp(adapter.activity);
	}
}
