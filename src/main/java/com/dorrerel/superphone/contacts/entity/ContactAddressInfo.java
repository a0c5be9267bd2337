/*
 * Holds one contact's postal address as six strings, set only through the constructor and read
 * through getters, with no setters. The fixed serialVersionUID keeps the serialized form's
 * identity stable when the class is edited.
 */
package com.dorrerel.superphone.contacts.entity;

import java.io.Serializable;

/**
 * Serializable postal address of a contact backup.
 */
public class ContactAddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The empty-string defaults are always overwritten by the constructor, so any field passed as
	 * null stays null and its getter returns null.
	 */
	private String country = "";
	private String province = "";
	private String city = "";
	private String streetOne = "";
	private String streetTwo = "";
	private String postCode = "";

	public ContactAddressInfo(String country, String province, String city,
			String streetOne, String streetTwo, String postCode) {
		super();
		this.country = country;
		this.province = province;
		this.city = city;
		this.streetOne = streetOne;
		this.streetTwo = streetTwo;
		this.postCode = postCode;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreetOne() {
		return streetOne;
	}

	public String getStreetTwo() {
		return streetTwo;
	}

	public String getPostCode() {
		return postCode;
	}
}
