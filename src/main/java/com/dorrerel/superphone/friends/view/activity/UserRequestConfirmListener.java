/*
 * Confirm-dialog callback on the user detail screen that blacklists the shown user on ok. Without
 * a network, it shows a toast. Otherwise it stores a wait dialog in progressDialog and runs
 * BlacklistAddTask with the userId string and username. Other picks do nothing.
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
class UserRequestConfirmListener implements DialogCallback {
	final DorrerelUserDetailActivity activity;

	/**
	 * The constructor argument is the owning activity, whatever its parameter name says.
	 */
	UserRequestConfirmListener(DorrerelUserDetailActivity dialog) {
		this.activity = dialog;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object o,
			Object o2) {
		// 处理确认之后的业务逻辑
		if (pick.equals(CustomzieHelp.DialogPick.ok)) {
			if (!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is kept on the activity so it stays reachable after this callback
				// returns.
				activity.progressDialog = new WaitDialog(activity);
				activity.progressDialog.showMessage("正在处理...");
				// Appending the userId to "" gives the String first argument the task takes.
				new BlacklistAddTask(activity).execute(""
						+ activity.friend.userId, activity.friend.username);
			}
		}
	}

}
