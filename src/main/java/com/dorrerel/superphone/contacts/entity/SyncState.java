package com.dorrerel.superphone.contacts.entity;

/**
 * synced and retryCount use the Java defaults, false and 0.
 */
public class SyncState {
	public long timestamp = 0;
	public String token = "";
	public boolean synced;
	public boolean deleted = false;
	public int retryCount;

};
