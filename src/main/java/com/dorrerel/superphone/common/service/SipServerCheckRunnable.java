/*
 * Fetches the SIP server list on a background thread. It loads servers into SipManager with
 * argument 1 only when the fetch returned entries, then starts a SIP login in every case,
 * including an empty or null list.
 */
package com.dorrerel.superphone.common.service;

import com.milenex.audio.SipManager;
import com.milenex.entity.SipServerInfo;
import com.milenex.net.SipServerProvider;

import java.util.List;

class SipServerCheckRunnable implements Runnable {

	final DorrerelService service;

	SipServerCheckRunnable(DorrerelService service) {
		this.service = service;
	}

	@Override
	public void run() {
		SipServerProvider sip = new SipServerProvider();
		List<SipServerInfo> serverInfoList = sip.fetchServerList();

		if (serverInfoList != null && serverInfoList.size() > 0) {
			SipManager.getInstance().loadServers(1);
		}
		SipManager.getInstance().startLogin();
	}
}
