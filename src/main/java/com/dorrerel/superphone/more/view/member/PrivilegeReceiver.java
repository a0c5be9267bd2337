/*
 * On any broadcast, whatever its action or extras, has the fragment load its cached privileges
 * first and then its remote ones.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the privileges shown by the fragment when notified.
 */
class PrivilegeReceiver extends BroadcastReceiver {
	final OpenPrivilegeFragment fragment;

	PrivilegeReceiver(OpenPrivilegeFragment frag) {
		fragment = frag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadCachedPrivileges();
		fragment.loadRemotePrivileges();
	}
}
