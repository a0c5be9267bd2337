/*
 * Handles the choice made in the not-registered dialog that OrderResultTask builds. Picking ok
 * opens an SMS to the activity's mobileNumber, filled with the weigxin_dev_text string; every
 * other pick does nothing here.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.Context;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class WeixinDialogListener implements DialogCallback {
	final OrderResultTask task;

	WeixinDialogListener(OrderResultTask t) {
		task = t;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog,
					Object arg0, Object arg1) {
		if (pick.equals(DialogPick.ok)) {
			IntentLauncher.sendSmsWithBody((Context) task.activity, task.activity.mobileNumber,
				task.activity.getString(R.string.weigxin_dev_text));
		}
	}
}// end class WeixinDialogListener
