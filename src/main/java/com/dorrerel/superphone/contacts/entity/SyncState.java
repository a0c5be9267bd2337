package com.dorrerel.superphone.contacts.entity;

/**
 * selected and memberCount use the Java defaults, false and 0.
 */
public class SyncState {
	public long groupId = 0;
	public String name = "";
	public boolean selected;
	public boolean headerShown = false;
	public int memberCount;

};
