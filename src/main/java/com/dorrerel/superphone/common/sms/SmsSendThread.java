/*
 * A worker thread that sends one message to each number in a list through SmsSender.sendSms,
 * pausing 100 ms before each send. It checks the sender's enabled flag before every number; once
 * that flag is false, it unregisters the sender's receivers and stops. Empty numbers are skipped,
 * and an exception for one number does not stop the others.
 */
package com.dorrerel.superphone.common.sms;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

class SmsSendThread extends Thread {
	final SmsSender sender;
	final String message;
	final ArrayList phoneNumbers;

	SmsSendThread(SmsSender sender, ArrayList recipients, String message) {
		this.sender = sender;
		this.phoneNumbers = recipients;
		this.message = message;

	}

	@Override
	public void run() {
		try {

			int nCount = phoneNumbers.size();
			if (nCount > 0) {
				for (int i = 0; i < nCount; i++) {
					try {
						if (sender.enabled) {
							String destination = (String) phoneNumbers.get(i);
							if (TextUtils.isEmpty(destination))
								continue;

							// 每个sms发送的延时时间
							SystemClock.sleep(100);
							sender.sendSms(destination, null, message, null,
									null);

						} else {
							sender.unregisterReceivers();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
