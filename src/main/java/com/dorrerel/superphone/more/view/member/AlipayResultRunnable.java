/*
 * Runs on the UI thread with the parsed Alipay reply. A status of "9000" opens the pay-success
 * screen for the activity's mobileNumber, and any other status, including a null one, shows a
 * pay-failed toast.
 */
package com.dorrerel.superphone.more.view.member;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.more.view.member.encoding.base64.AlipayResult;

class AlipayResultRunnable implements Runnable {
	final AlipayPayRunnable payTask;
	final AlipayResult payResult;

	AlipayResultRunnable(AlipayPayRunnable task, AlipayResult result) {
		payTask = task;
		payResult = result;
	}

	@Override
	public void run() {
		if (TextUtils.equals(payResult.resultStatus, "9000")) {// 支付成功
			// Both branches pass the same number; the boolean is true only when the activity holds
			// a privilegeSubItem.
			if (payTask.activity.privilegeSubItem == null) {
				IntentLauncher.openPaySuccess(payTask.activity,
					payTask.activity.mobileNumber, false);
			} else {
				IntentLauncher.openPaySuccess(payTask.activity,
					payTask.activity.mobileNumber, true);
			}
		} else {
			payTask.activity.showCenterToastRes(R.string.pay_failed);
		}
	}
}// end AlipayResultRunnable
