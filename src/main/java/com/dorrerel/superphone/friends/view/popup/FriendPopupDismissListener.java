/*
 * Reports each closing of a friend popup to the caller's callback as code 5 with a null payload,
 * whether it closed from a menu tap or an outside touch.
 */
package com.dorrerel.superphone.friends.view.popup;

import android.widget.PopupWindow;

import com.dorrerel.superphone.common.callback.ResultCallback;

class FriendPopupDismissListener implements PopupWindow.OnDismissListener{

	private ResultCallback callback;
	private FriendDetailPopup popup;
	
	FriendPopupDismissListener(FriendDetailPopup popup,ResultCallback callback) {
		this.popup = popup;
		this.callback = callback;
	}
	
	@Override
	public void onDismiss() {
		callback.onResult(5, null);
	}

}
