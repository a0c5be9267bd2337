/*
 * Checks only its own action, so other broadcasts delivered here are ignored. The registry passed
 * in is kept in a field.
 */
package com.dorrerel.superphone.common.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.common.file.AppLogs;

/**
 * 短信送达状态广播接收者。送达回执只记入日志，发送结果由 SmsSendStatusReceiver 回调。
 */
class SmsReceiveReceiver extends android.content.BroadcastReceiver {
	final SmsStatusRegistry registry;

	SmsReceiveReceiver(SmsStatusRegistry registry) {
		this.registry = registry;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dorrerel.superphone.receive.sms".equals(intent.getAction())) {
			// Only RESULT_OK counts as delivered; any other result code logs the failure text.
			AppLogs.logWarning("sms", getResultCode() == Activity.RESULT_OK ? "短信已送达" : "短信送达失败");
		}
	}
}
