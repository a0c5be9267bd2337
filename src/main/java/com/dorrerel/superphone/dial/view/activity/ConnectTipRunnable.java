/*
 * Delayed check that replaces the call state text with the hard-to-connect tip. It does so only if
 * the service still reports state code 1 when it runs; otherwise the text is left as it is.
 */
package com.dorrerel.superphone.dial.view.activity;

import com.dorrerel.superphone.R;

class ConnectTipRunnable implements Runnable {
    final CallingClientActivity owner;

    ConnectTipRunnable(CallingClientActivity activity){
        owner = activity;
    }

	@Override
	public void run() {
        if (this.owner.callingService != null && this.owner.callingService.getLastStateCode() == 1) {
            this.owner.callStateView.setText(R.string.connect_hard_tip);
        }
	}
}
