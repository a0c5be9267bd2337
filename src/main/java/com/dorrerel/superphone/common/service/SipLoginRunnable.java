/*
 * Started from DorrerelService.onCreate. It logs in to SIP only when a cached server list exists
 * and SipManager is not already connecting.
 */
package com.dorrerel.superphone.common.service;

import com.milenex.audio.SipManager;
import com.milenex.net.SipServerProvider;

class SipLoginRunnable implements Runnable {

	final DorrerelService service;

	SipLoginRunnable(DorrerelService service) {
		this.service = service;
	}

	@Override
	public void run() {
		SipServerProvider sip = new SipServerProvider();

		if (sip.hasCachedList() && !SipManager.connecting) {
			service.loginSip();
		}

	}
}
