/*
 * Listener with separate action and update methods, each taking three int arguments.
 */
package com.dorrerel.superphone.common.callback;

public interface StatusCallback {
	void onAction(int eventType, int arg1, int arg2, int arg3);

	void onUpdate(int status, int arg1, int arg2, int arg3);
}
