/*
 * Attached to the call-log title. A long press opens a menu with a single paste item (id 1) and
 * passes the choice to PastePickListener, which reaches the fragment through this listener's
 * field.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;

class PasteLongClickListener implements OnLongClickListener{
	final CallLogFragment fragment;
	PasteLongClickListener(CallLogFragment fragment){
		this.fragment =fragment;
	}
	@Override
	public boolean onLongClick(View v) {
		ArrayList<ActionItem> items = new ArrayList<ActionItem>();
		items.add(new ActionItem(1, "粘贴"));

		MenuDialog menuDialog = new MenuDialog(fragment.getActivity());
		menuDialog.setItems(items, true);
		menuDialog.setTitle("提示");
		
		menuDialog.setItemListener(new PastePickListener(this));
		menuDialog.show();

		// Consuming the long press keeps a click from following it.
		return true;
	}
}
