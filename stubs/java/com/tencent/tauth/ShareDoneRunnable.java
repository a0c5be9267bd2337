// Stand-in for the QQ SDK: delivers a share result to the app's listener.
package com.tencent.tauth;

/**
 * Part of the QQ SDK stand-in (see Tencent): reports a share sent to the app's listener.
 */
class ShareDoneRunnable implements Runnable {
	final IUiListener listener;
	final Object response;

	ShareDoneRunnable(IUiListener listener, Object response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		listener.onComplete(response);
	}
}
