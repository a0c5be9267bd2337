/*
 * On any broadcast, reloads the fragment's cached product list into its adapter and then asks the
 * server for a fresh list.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	
	final SelectRecharedVTypeFragment fragment;
	
	RefreshReceiver(SelectRecharedVTypeFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadCachedProducts();
		fragment.fetchProducts();
	}
}
