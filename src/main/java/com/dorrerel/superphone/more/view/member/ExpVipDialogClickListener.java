/*
 * Handles the button of the experience-VIP success dialog: it logs an analytics event, opens the
 * member center, then closes the dialog.
 */
package com.dorrerel.superphone.more.view.member;

import android.app.Dialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.app.IntentLauncher;

class ExpVipDialogClickListener implements View.OnClickListener {
	
	final ExperienceVipTask task;
	
	final Dialog dialog;
	
	ExpVipDialogClickListener(ExperienceVipTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(task.activity, "VipCenter_Iknow");
		IntentLauncher.openMemberCenter(task.activity, 0);
		// The dialog ignores back presses and outside touches, so this click is its only way to
		// close.
		dialog.cancel();
	}
}
