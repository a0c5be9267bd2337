/*
 * Sends text messages and saves each one as a sent message in the device SMS provider. The
 * constructor creates an SmsStatusRegistry and registers its receivers right away, so send results
 * reach the ActionCallback. sendInBackground hands the recipient list to an SmsSendThread, which
 * calls sendSms for each number and unregisters the receivers once enabled is cleared.
 */
package com.dorrerel.superphone.common.sms;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsSender {
	/**
	 * Volatile because the send thread reads it while another thread may clear it. Setting it to
	 * false stops a running batch before its next number.
	 */
	public volatile boolean enabled = true;
	private Context context;
	private SmsStatusRegistry registry;

	public SmsSender(Context context, ActionCallback callback) {
		this.context = context;
		registry = new SmsStatusRegistry(context, callback);
		this.registerReceivers();
	}

	public void registerReceivers() {
		if (registry != null)
			registry.registerReceivers();
	}

	public void unregisterReceivers() {
		if (registry != null)
			registry.unregisterReceivers();
	}

	/**
	 * 发送短信到多个用户
	 * */
	public void sendInBackground(ArrayList<String> receiver, Boolean encrypt,
			String msg) {
		SmsSendThread sendTask = new SmsSendThread(this, receiver, msg);
		sendTask.start();
	}

	/**
	 * 发送短信到单个用户
	 * */
	public boolean sendSms(String destination, String scAddress, String msg,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		boolean sendSuccess = false;

		// With a null context nothing is sent and the method returns false.
		if (context != null) {
			try {
				SmsManager smsManager = SmsManager.getDefault();

				Intent sendNotifyIntent = new Intent(
						"com.dorrerel.superphone.send.sms");
				// Request code 0 with no flags, so every message and every part reports through a
				// broadcast with the same action.
				PendingIntent pendingSendNotifyIntent = PendingIntent
						.getBroadcast(context, 0, sendNotifyIntent, 0);

				Intent deliverNotifyIntent = new Intent(
						"com.dorrerel.superphone.receive.sms");

				PendingIntent pendingDeliverNotifyIntent = PendingIntent
						.getBroadcast(context, 0, deliverNotifyIntent, 0);

				// Text longer than 70 characters is split by divideMessage, and each part is sent
				// with the same status intents. The send receiver can therefore fire once per
				// part.
				if (msg.length() > 70) {
					ArrayList<String> msgTexts = smsManager.divideMessage(msg);
					for (String msgText : msgTexts) {
						smsManager.sendTextMessage(destination, null, msgText,
								pendingSendNotifyIntent,
								pendingDeliverNotifyIntent);
					}
				} else {
					smsManager.sendTextMessage(destination, null, msg,
							pendingSendNotifyIntent,
							pendingDeliverNotifyIntent);
				}

				// 保存短信到本地短信DB
				ContentValues values = new ContentValues();
				// The full text is stored once as a sent message (type 2, read 0), not once per
				// part.
				values.put("date", System.currentTimeMillis());
				values.put("read", 0);
				values.put("type", 2);
				values.put("address", destination);
				values.put("body", msg);
				context.getContentResolver().insert(
						Uri.parse("content://sms/"), values);
				// True means the send calls and the insert returned without throwing, not that the
				// message was delivered.
				sendSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
				sendSuccess = false;
			}
		}
		return sendSuccess;

	}
}
