/*
 * Owns the send-status and receive receivers, each built with a reference back to this registry so
 * it can read the callback field. registerReceivers subscribes them to the send and receive SMS
 * actions on the given context, and unregisterReceivers removes both. The calls must come in that
 * order, because unregistering a receiver that is not registered makes Context throw.
 */
package com.dorrerel.superphone.common.sms;

import android.content.Context;
import android.content.IntentFilter;

public class SmsStatusRegistry {
	private SmsSendStatusReceiver sendReceiver;
	private SmsReceiveReceiver receiveReceiver;
	private Context context;
	/**
	 * Package-private so the receivers can read it directly; set after the receivers are created
	 * but before either is registered.
	 */
	ActionCallback callback;

	public SmsStatusRegistry(Context context, ActionCallback callback) {
		sendReceiver = new SmsSendStatusReceiver(this);
		receiveReceiver = new SmsReceiveReceiver(this);
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 取消注册两个广播接收器
	 */
	public void unregisterReceivers() {
		if (sendReceiver != null) {
			context.unregisterReceiver(sendReceiver);
		}
		if (receiveReceiver != null) {
			context.unregisterReceiver(receiveReceiver);
		}
	}

	/**
	 * 注册两个广播接收器
	 */
	public void registerReceivers() {
		if (sendReceiver != null) {
			IntentFilter filter = new IntentFilter(
					"com.dorrerel.superphone.send.sms");
			context.registerReceiver(sendReceiver, filter);
		}

		if (receiveReceiver != null) {
			IntentFilter filter = new IntentFilter(
					"com.dorrerel.superphone.receive.sms");
			context.registerReceiver(receiveReceiver, filter);
		}
	}

}
