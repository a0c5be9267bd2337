/*
 * Dialog click listener that ends the current call through InCallFloatWindowService.endCall2,
 * whichever button triggers it.
 */
package com.dorrerel.superphone.common.service;

import android.content.DialogInterface;

class FloatWindowCancelListener implements DialogInterface.OnClickListener {

	final InCallFloatWindowService service;

	FloatWindowCancelListener(InCallFloatWindowService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		service.endCall2();
	}
}
