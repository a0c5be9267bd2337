/*
 * Long press on a friend row opens a menu with a single delete entry (id 1). A
 * DeleteFriendListener, holding the pressed list position, handles the pick.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按好友弹出删除好友菜单
 */
class FriendLongClickListener implements AdapterView.OnItemLongClickListener {
	final FriendActivity activity;

	FriendLongClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		MenuDialog dialog = new MenuDialog(activity);
		
		// 选项
		List<ActionItem> actions = new ArrayList<ActionItem>();
		actions.add(new ActionItem(1, "删除好友"));
		dialog.setItems(actions, false);
		dialog.show();
		
		// The position given here is turned into a friend index as position - 2 when delete is
		// picked.
		dialog.setItemListener(new DeleteFriendListener(this, position));
		
		// Returning true consumes the long press so no item click follows.
		return true;
	}

}
