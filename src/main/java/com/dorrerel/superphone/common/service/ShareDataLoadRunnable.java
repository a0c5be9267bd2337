/*
 * Runs ShareUtils.fetchShareInfo off the calling thread when DorrerelService.loadShareData starts
 * it.
 */
package com.dorrerel.superphone.common.service;

import com.dorrerel.superphone.more.share.ShareUtils;

class ShareDataLoadRunnable implements Runnable {

	final DorrerelService service;

	ShareDataLoadRunnable(DorrerelService owner) {
		this.service = owner;
	}

	@Override
	public void run() {
		ShareUtils.fetchShareInfo();
	}
}
