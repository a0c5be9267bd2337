/*
 * Click handler for type "3" privilege rows that opens the row map's jump_url as a titled help
 * page.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.StringUtils;

import java.util.Map;

class PrivilegeLinkClickListener implements View.OnClickListener {
	
	final MemberPrivilegeAdapter adapter;
	
	final Map item;
	
	PrivilegeLinkClickListener(MemberPrivilegeAdapter adapter, Map item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// A missing or empty jump_url makes the click do nothing.
		if (!StringUtils.isEmpty((String)item.get("jump_url"))) {
			IntentLauncher.openUserHelpWithTitle(
					adapter.activity,
					"我的优惠券",
					(String)item.get("jump_url"), 
					false);
		}
	}
}
