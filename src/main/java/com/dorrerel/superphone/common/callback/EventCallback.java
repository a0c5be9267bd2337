package com.dorrerel.superphone.common.callback;

public interface EventCallback {
	void onEvent(int eventType, Object obj1);
	void onEvent(int eventType, Object obj1, Object obj2, Object obj3);
}
