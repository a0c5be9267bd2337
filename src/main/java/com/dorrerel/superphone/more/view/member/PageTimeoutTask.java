/*
 * Timer task that, when it fires, sends a what = 1 message to the activity's handler rather than
 * acting from the timer thread.
 */
package com.dorrerel.superphone.more.view.member;

import android.os.Message;

import java.util.TimerTask;

class PageTimeoutTask extends TimerTask {
	
	final MemberCdrsWebViewClient webViewClient;
	
	PageTimeoutTask(MemberCdrsWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		webViewClient.activity.handler.sendMessage(msg);
	}
}
