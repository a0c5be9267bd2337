/*
 * Confirm-dialog callback for the friend detail screen that removes the shown friend: an ok pick
 * starts a RemoveFriendTask with the friend's userId, and any other pick closes nothing and starts
 * nothing.
 */
package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.friends.task.RemoveFriendTask;

/**
 * 删除好友的确认提示
 * 
 */
class FriendDeleteConfirmListener implements DialogCallback {

	final FriendDetailActivity activity;

	FriendDeleteConfirmListener(FriendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object o,
			Object o2) {
		// 处理确认之后的业务逻辑
		if (pick.equals(CustomzieHelp.DialogPick.ok)) {
			new RemoveFriendTask(activity).execute(activity.friend.userId);
		}
	}

}
