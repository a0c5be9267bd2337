/*
 * Long-click handler: the header view fires callback event 22 with its tag, and any other view
 * fires event 15 only when its tag is an Integer; the long click is always consumed.
 */
package com.dorrerel.superphone.chat.adapter;

import android.view.View;

import com.dorrerel.superphone.R;

class ChatItemLongClickListener implements View.OnLongClickListener {
	final MessageListAdapter adapter;

	ChatItemLongClickListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case  R.id.chating_item_header:
			if ( adapter.callback != null) {
				 adapter.callback.onEvent(22,
						v.getTag());
			}
			break;
		default:
			if ( adapter.callback != null && v.getTag() != null && v.getTag().getClass().equals(Integer.class)) {
				 adapter.callback.onEvent(15,
						v.getTag());
			}
		}
	return true;
	}
}
