/*
 * Opens the detail screen for a T9 search result when its right icon is clicked. Contact types 1
 * to 3 open the contact by key, and type 4 opens the friend by user id; the list position is
 * passed along in both cases.
 */
package com.dorrerel.superphone.dial.menu;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.util.StringUtils;

class T9ResultClickListener implements View.OnClickListener {
	final T9SearchAdapter adapter;
	final T9Mapping mapping;
	final int position;

	T9ResultClickListener(T9SearchAdapter adapterx, T9Mapping t9Mapping,
			int index) {
		this.adapter = adapterx;
		this.mapping = t9Mapping;
		this.position = index;
	}

	public void onClick(View view) {
		// An empty contact key, a zero user id or any other type does nothing.
		if ((mapping.type == 1) || (mapping.type == 2) || (3 == mapping.type)) {
			if (!StringUtils.isEmpty(mapping.contactKey))
				IntentLauncher.openContactDetail(adapter.context,
						mapping.contactKey, position);
		} else if (mapping.type == 4) {
			if (0 != mapping.userid)
				IntentLauncher.openFriendDetail(adapter.context, mapping.userid + "", 
						position, false);
		}
	}
}
