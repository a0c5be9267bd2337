package com.dorrerel.superphone.more.view.member;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the what = 1 timeout message. Below 100 percent progress it also calls isOtherAppOnTop;
 * at 100 it only refreshes the title bar.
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
				activity.isOtherAppOnTop();
				activity.initTitleBar();
			}
			
			if (activity.webView.getProgress() == 100) {
				activity.initTitleBar();
			}
		}
	}
}
