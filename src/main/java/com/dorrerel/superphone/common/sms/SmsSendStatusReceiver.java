/*
 * Maps the send-result broadcast that SmsSender attaches to each outgoing SMS part onto the
 * registry's callback. Success and generic failure are reported only when the SendNextMsg extra is
 * false or missing. Radio-off and null-PDU results are always reported, and other result codes are
 * ignored.
 */
package com.dorrerel.superphone.common.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * 短信发送状态广播接收者
 */
class SmsSendStatusReceiver extends android.content.BroadcastReceiver {
	final SmsStatusRegistry registry;

	SmsSendStatusReceiver(SmsStatusRegistry registry) {
		this.registry = registry;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String onRecevieAction = intent.getAction();

		// Only the send action is handled; a different action registered with this receiver falls
		// through silently.
		if (onRecevieAction.equals("com.dorrerel.superphone.send.sms")) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				if (!intent.getBooleanExtra("SendNextMsg", false)) {
					registry.callback.onSendSuccess();
				}

				break;

			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				if (!intent.getBooleanExtra("SendNextMsg", false)) {
					registry.callback.onSendFailure();
				}

				break;

			case SmsManager.RESULT_ERROR_RADIO_OFF:
				registry.callback.onRadioOff();
				break;

			case SmsManager.RESULT_ERROR_NULL_PDU:
				registry.callback.onNullPdu();
				break;
			}
		}
	}
}
