/*
 * Delivers feedback results to FeedbackActivity on the handler's thread. Message code 1 carries a
 * BaseEntityInfo in obj, which is passed to onFeedbackResult unless it is null; other codes are
 * ignored.
 */
package com.dorrerel.superphone.more.view;

import android.os.Handler;
import android.os.Message;

import com.dorrerel.superphone.common.base.BaseEntityInfo;

class FeedbackHandler extends Handler {
	final FeedbackActivity activity;

	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			BaseEntityInfo feedbackInfo = (BaseEntityInfo) msg.obj;
			if (feedbackInfo != null) {
				activity.onFeedbackResult(feedbackInfo);
			}
			break;
		}
	}
}
