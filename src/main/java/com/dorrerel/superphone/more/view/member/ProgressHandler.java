package com.dorrerel.superphone.more.view.member;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the what = 1 timeout message. Below 100 percent progress it also cancels the timer;
 * at 100 it only dismisses the wait dialog.
 */
class ProgressHandler extends Handler {
	
	final MemberCdrsActivity activity;
	
	ProgressHandler(MemberCdrsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		if (msg.what == 1) {
			
			if (activity.webView.getProgress() < 100) {
				activity.cancelTimer();
				activity.dismissLoadingDialog();
			}
			
			if (activity.webView.getProgress() == 100) {
				activity.dismissLoadingDialog();
			}
		}
	}
}
