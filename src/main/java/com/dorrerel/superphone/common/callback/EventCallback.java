/*
 * Listener for events identified by an int type, carrying one or three payload objects.
 */
package com.dorrerel.superphone.common.callback;

public interface EventCallback {
	void onEvent(int eventType, Object data);
	void onEvent(int eventType, Object first, Object second, Object third);
}
