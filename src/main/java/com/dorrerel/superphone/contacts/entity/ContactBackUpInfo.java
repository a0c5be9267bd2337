/*
 * Serializable backup record for one contact, with name parts, remark, company and an id, plus
 * lists of phone, mail and address types and values. Each list getter creates and stores an empty
 * list when its field is null, so a caller can add to the returned list and the change stays in
 * this object. The setters and the full constructor store the given list references as they are,
 * null included. No code here ties the length of a type list to that of any value list.
 */
package com.dorrerel.superphone.contacts.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactBackUpInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/*
	 * 一些基本类型
	 */
	private String firstName = null;
	private String lastName = null;
	private String remarkName = null;
	private String companyName = null;
	/**
	 * Unlike the name fields, which start null, contactId starts as an empty string, so
	 * getContactId on a fresh object returns "" rather than null.
	 */
	private String contactId = "";

	private ArrayList<String> phoneTypeList = null;
	private ArrayList<String> phoneList = null;
	private ArrayList<String> mailTypeList = null;
	private ArrayList<String> mailList = null;
	private ArrayList<String> addressTypeList = null;

	/**
	 * The only list holding ContactAddressInfo objects rather than strings; its type labels sit in
	 * the separate string list addressTypeList.
	 */
	private ArrayList<ContactAddressInfo> addressList = null;

	public ContactBackUpInfo() {
		super();
	}

	/**
	 * Keeps the caller's lists by reference, so later changes the caller makes to them show up in
	 * this record, and a null argument stays null until the matching getter replaces it.
	 */
	public ContactBackUpInfo(String firstName, String lastName,
			String remarkName, String companyName, String contactId,
			ArrayList<String> phoneTypeList, ArrayList<String> phoneList,
			ArrayList<String> mailTypeList, ArrayList<String> mailList,
			ArrayList<String> addressTypeList,
			ArrayList<ContactAddressInfo> addressList) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.remarkName = remarkName;
		this.companyName = companyName;
		this.contactId = contactId;
		this.phoneTypeList = phoneTypeList;
		this.phoneList = phoneList;
		this.mailTypeList = mailTypeList;
		this.mailList = mailList;
		this.addressTypeList = addressTypeList;
		this.addressList = addressList;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Returns the stored list itself, creating it on first read; after setPhoneTypeList(null) the
	 * next call gives a new, empty list.
	 */
	public ArrayList<String> getPhoneTypeList() {
		if (phoneTypeList == null) {
			phoneTypeList = new ArrayList<String>();
		}
		return phoneTypeList;
	}

	public void setPhoneTypeList(ArrayList<String> phoneTypeList) {
		this.phoneTypeList = phoneTypeList;
	}

	/**
	 * Same lazy pattern: a null field becomes a new empty list that is kept, so two calls return
	 * the same list.
	 */
	public ArrayList<String> getPhoneList() {
		if (phoneList == null) {
			phoneList = new ArrayList<String>();
		}
		return phoneList;
	}

	public void setPhoneList(ArrayList<String> phoneList) {
		this.phoneList = phoneList;
	}

	public ArrayList<String> getMailTypeList() {
		if (mailTypeList == null) {
			mailTypeList = new ArrayList<String>();
		}
		return mailTypeList;
	}

	public void setMailTypeList(ArrayList<String> mailTypeList) {
		this.mailTypeList = mailTypeList;
	}

	public ArrayList<String> getMailList() {
		if (mailList == null) {
			mailList = new ArrayList<String>();
		}
		return mailList;
	}

	public void setMailList(ArrayList<String> mailList) {
		this.mailList = mailList;
	}

	public ArrayList<String> getAddressTypeList() {
		if (addressTypeList == null) {
			addressTypeList = new ArrayList<String>();
		}
		return addressTypeList;
	}

	public void setAddressTypeList(ArrayList<String> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}

	/**
	 * Lazily creates the address list like the string-list getters, so it never returns null.
	 */
	public ArrayList<ContactAddressInfo> getAddressList() {
		if (addressList == null) {
			addressList = new ArrayList<ContactAddressInfo>();
		}
		return addressList;
	}

	public void setAddressList(ArrayList<ContactAddressInfo> addressList) {
		this.addressList = addressList;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

}
