package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.RemoveFriendTask;

/**
 * 删除好友
 */
class DeleteFriendListener implements OnMenuItemSelectListener {
	final FriendLongClickListener outer;
	final int position;

	DeleteFriendListener(FriendLongClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onSelect(int actionId, MenuDialog dialog, Object object,
			Object object2) {
		// Only the delete item (id 1) acts. Any other id is ignored.
		if (actionId == 1) {
			this.outer.activity.waitDialog = new WaitDialog(this.outer.activity);
			this.outer.activity.waitDialog.showMessage("正在删除...");
			// The list shows two rows before the first friend, so list position minus two is the
			// index into friends. The sidebar code uses the same offset.
			new RemoveFriendTask(this.outer.activity).execute(((DorrerelFriend) this.outer.activity.friends.get(position - 2)).userId);
		}
	}
}
