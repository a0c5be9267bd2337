/*
 * Serializable wrapper holding a device id and the list of contact backup records for it. The list
 * starts out empty, but the two-argument constructor and the setter put in whatever reference they
 * are given, so getArrayList can return null after either.
 */
package com.dorrerel.superphone.contacts.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactBackUpListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceId = "";
	private ArrayList<ContactBackUpInfo> arrayList = new ArrayList<ContactBackUpInfo>();

	public ContactBackUpListInfo() {
		super();
	}

	public ContactBackUpListInfo(String deviceId,
			ArrayList<ContactBackUpInfo> arrayList) {
		super();
		this.deviceId = deviceId;
		this.arrayList = arrayList;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Returns the stored list itself, so additions made through it change this object.
	 */
	public ArrayList<ContactBackUpInfo> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<ContactBackUpInfo> arrayList) {
		this.arrayList = arrayList;
	}
}
