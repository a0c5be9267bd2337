/*
 * StartTimerTask calls onStart when the bar begins, and CanvasVLineHandler calls onFinish when it
 * completes.
 */
package com.dorrerel.superphone.contacts.view.widget;

public interface LineCallback {

	public void onStart();
	
	public void onFinish();
}
