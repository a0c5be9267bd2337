/*
 * Forwards the popup's closing to the callback it was built with, reporting code 13 with null data
 * each time the window is dismissed.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.widget.PopupWindow;

import com.dorrerel.superphone.common.callback.ResultCallback;

class BottomMenuDismissListener implements PopupWindow.OnDismissListener {
	
	final BottomMenuPopup popup;
	final ResultCallback actionListener;
	
	BottomMenuDismissListener(BottomMenuPopup popup,ResultCallback listener){
		this.popup = popup;
		this.actionListener = listener;
	}
	
	@Override
	public void onDismiss() {
		// popupWindow消失时通知回调
		this.actionListener.onResult(13, null);
		
	}
}
