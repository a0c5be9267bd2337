/*
 * Opens the action menu for a tapped one-touch dial slot. The menu always offers picking a contact
 * (id 1) and typing a number (id 2). It adds a clear item (id 3) only when the slot already has
 * both a name and a number. The slot's entry is set as the dialog tag and OneTouchMenuListener is
 * attached, so the chosen action can act on that entry.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

import java.util.ArrayList;

class OneTouchItemClickListener implements AdapterView.OnItemClickListener {

	OneTouchDialSettingActivity activity;
	OneTouchItemClickListener(OneTouchDialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id
			) {
		Object item = parent.getAdapter().getItem(position);
		if (null != item && item instanceof OneTouchNumber) {
			// Slot keys start at 1, so the first row (position 0) is key 1.
			int key = position + 1;
			OneTouchNumber onetouch = activity.quickCallList.get(position);
			ArrayList<ActionItem> menuItems = new ArrayList<ActionItem>();
			menuItems.add(new ActionItem(1, activity.getResources().getString(R.string.public_more_quick_call_select_contact)));
			menuItems.add(new ActionItem(2, activity.getResources().getString(R.string.public_more_quick_call_input)));
			// An empty or half-filled slot gets a fresh entry carrying only its key, so the menu
			// actions still know which slot to fill.
			if (null == onetouch || StringUtils.isEmpty(onetouch.getName()) ||
					StringUtils.isEmpty(onetouch.getNumber())) {
				onetouch = new OneTouchNumber();
				onetouch.setKey(key);
			} else {
				menuItems.add(new ActionItem(3, activity.getResources().getString(R.string.public_more_quick_call_clear_set)));
			}

			MenuDialog menuDialog = new MenuDialog(activity);
			menuDialog.setTitle(R.string.public_more_quick_call_dialog_title);
			menuDialog.setItems(menuItems, true);
			menuDialog.setTag(onetouch);
			menuDialog.setItemListener(new OneTouchMenuListener(this));
			menuDialog.show();
		}
	}

}
