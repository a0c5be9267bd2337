/*
 * Polling task for InCallFloatWindowService. Every two seconds it stops the service once the phone
 * is idle; otherwise, after a result has arrived, it attaches the floating view and starts the
 * logo animation if the view is not yet attached.
 */
package com.dorrerel.superphone.common.service;

import android.telephony.TelephonyManager;

class FloatWindowUpdateRunnable implements Runnable {

	final InCallFloatWindowService service;

	FloatWindowUpdateRunnable(InCallFloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		int state = service.telephonyManager.getCallState();
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			service.stopSelf();
		} else {
			if (service.resultReceived) {
				// A null parent means the view is not in the window yet, which keeps addView from
				// adding it twice.
				if (service.floatView.getParent() == null) {
					service.windowManager.addView(service.floatView,
							service.layoutParams);
					service.logoImage.startAnimation(service.logoAnimation);
				}
			}
			// Reposting keeps the loop alive. The idle branch does not repost, which ends the
			// loop.
			InCallFloatWindowService.uiHandler.postDelayed(this, 1000 * 2);
		}
	}
}
