package com.dorrerel.superphone.contacts.view.widget;

public interface TextEventListener {
	public abstract void addItem(String paramString, int paramInt);

	public abstract void removeItem(String paramString);
}
