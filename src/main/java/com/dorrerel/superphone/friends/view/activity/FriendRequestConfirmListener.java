/*
 * Confirm-dialog callback that adds the shown friend to the blacklist on ok. Without a network, it
 * only shows a toast. Otherwise it shows a wait dialog and runs BlacklistAddTask with the userId
 * as a string and the username. Other picks do nothing.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.widget.Toast;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.friends.task.BlacklistAddTask;

/**
 * 黑名单添加提示
 * 
 */
class FriendRequestConfirmListener implements DialogCallback {
	final FriendDetailActivity activity;

	FriendRequestConfirmListener(FriendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object o,
			Object o2) {
		// 处理确认之后的业务逻辑
		if (pick.equals(CustomzieHelp.DialogPick.ok)) {
			if (!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				// The wait dialog is kept on the activity, not in a local, so it stays reachable
				// after this method returns.
				activity.loadingDialog4 = new WaitDialog(activity);
				activity.loadingDialog4.showMessage("正在处理...");
				// Appending the userId to "" makes the String argument the task expects.
				new BlacklistAddTask(activity).execute(""
						+ activity.friend.userId, activity.friend.username);
			}
		}
	}

}
