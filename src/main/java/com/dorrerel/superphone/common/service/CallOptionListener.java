/*
 * Sends a pick from the call-options menu built by ShareCallHelper.showCallOptionsDialog back to
 * executeCallAction. The menu item id (1, 2 or 3) becomes the action type, together with the
 * callId and number captured when the menu was built.
 */
package com.dorrerel.superphone.common.service;

import android.content.Context;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

final class CallOptionListener implements OnMenuItemSelectListener {
	final String remoteNumber;
	final String callId;
	final Context context;

	CallOptionListener(Context mActivity, String callId, String remoteNumber) {
		this.context = mActivity;
		this.callId = callId;
		this.remoteNumber = remoteNumber;
	}

	@Override
	public void onSelect(int menuId, MenuDialog dialog, Object data,
			Object data1) {
		ShareCallHelper.executeCallAction(menuId, context, callId, remoteNumber);
	}
}
