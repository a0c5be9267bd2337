/*
 * Toggles a row through the tags that getView sets, from view to CheckBox to key, and reads the
 * checkbox's current state before flipping it. The contains check keeps keys unique, and callback
 * code 2 fires on every click.
 */
package com.dorrerel.superphone.friends.adapter;

import android.view.View;
import android.widget.CheckBox;

/**
 * 点击整行切换选中状态，选择有变化时回调 2
 */
class FriendCheckClickListener implements View.OnClickListener {

	final FriendAdapter adapter;

	FriendCheckClickListener(FriendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v.getTag();
		String key = (String) cb.getTag();
		if (cb.isChecked()) {
			adapter.selectedKeys.remove(key);
			cb.setChecked(false);
		} else {
			if (!adapter.selectedKeys.contains(key)) {
				adapter.selectedKeys.add(key);
			}
			cb.setChecked(true);
		}
		adapter.callback.onResult(2, null);
	}
}
