/*
 * Converts a contact backup list to and from JSON text. toJson writes an object with "deviceId"
 * and, when there are contacts, an "arrayList" of contact objects. Each contact object holds an
 * id, names, and separate string arrays for phones, mails, address types and their type labels,
 * plus an array of address objects. parseContactBackUpList reads the same keys back. Null or empty
 * collections are left out on write and left unset on read. A failed write gives an empty string
 * and a failed read gives null, so neither returns a partial result.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactAddressInfo;
import com.dorrerel.superphone.contacts.entity.ContactBackUpInfo;
import com.dorrerel.superphone.contacts.entity.ContactBackUpListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBackUpJsonParser {
	/**
	 * Null input returns an empty string; a JSONException also yields an empty string, because
	 * json keeps its initial value.
	 */
	public String toJson(ContactBackUpListInfo contactBackUpListInfo) {
		if (contactBackUpListInfo == null) {
			return "";
		}

		String json = "";

		try {

			JSONObject contactBackUpListJsonObject = new JSONObject();

			// contactBackUpList
			ArrayList<ContactBackUpInfo> contactBackUpList = contactBackUpListInfo
					.getArrayList();
			// A null or empty contact list writes no "arrayList" key at all. The parser below
			// reads that key as optional.
			if (contactBackUpList != null && !contactBackUpList.isEmpty()) {
				JSONArray contactBackUpArray = new JSONArray();

				// Contacts are written in list iteration order, one object each, so the array
				// index of a contact matches its list position.
				for (ContactBackUpInfo contactBackUp : contactBackUpList) {
					// contactBackUp
					JSONObject contactBackUpObject = new JSONObject();
					// JSONObject.put with a null value leaves the key out. The parser requires
					// contactId, and reads firstName, lastName, companyName and remarkName as optional.
					contactBackUpObject.put("contactId",
							contactBackUp.getContactId());
					contactBackUpObject.put("firstName",
							contactBackUp.getFirstName());
					contactBackUpObject
							.put("lastName", contactBackUp.getLastName());
					contactBackUpObject.put("companyName",
							contactBackUp.getCompanyName());
					contactBackUpObject.put("remarkName",
							contactBackUp.getRemarkName());

					// contactBackUp.phoneList
					ArrayList<String> phoneList = contactBackUp.getPhoneList();
					// Each value list and its type list are written independently and their
					// lengths are not compared: two phones with one type give a phoneList of
					// length 2 and a phoneTypeList of length 1, paired only by index.
					if (phoneList != null && !phoneList.isEmpty()) {
						JSONArray phoneArray = new JSONArray();
						for (String phone : phoneList) {
							phoneArray.put(phone);
						}
						contactBackUpObject.put("phoneList", phoneArray);
					}

					// contactBackUp.phoneTypeList
					ArrayList<String> phoneTypeList = contactBackUp
							.getPhoneTypeList();
					if (phoneTypeList != null && !phoneTypeList.isEmpty()) {
						JSONArray phoneTypeArray = new JSONArray();
						for (String phoneType : phoneTypeList) {
							phoneTypeArray.put(phoneType);
						}
						contactBackUpObject
								.put("phoneTypeList", phoneTypeArray);
					}

					// contactBackUp.mailList
					ArrayList<String> mailList = contactBackUp.getMailList();
					if (mailList != null && !mailList.isEmpty()) {
						JSONArray mailArray = new JSONArray();
						for (String mail : mailList) {
							mailArray.put(mail);
						}
						contactBackUpObject.put("mailList", mailArray);
					}

					// contactBackUp.mailTypeList
					ArrayList<String> mailTypeList = contactBackUp
							.getMailTypeList();
					if (mailTypeList != null && !mailTypeList.isEmpty()) {
						JSONArray mailTypeArray = new JSONArray();
						for (String mailType : mailTypeList) {
							mailTypeArray.put(mailType);
						}
						contactBackUpObject.put("mailTypeList", mailTypeArray);
					}

					// contactBackUp.addressList
					ArrayList<ContactAddressInfo> addressList = contactBackUp
							.getAddressList();
					if (addressList != null && !addressList.isEmpty()) {
						JSONArray addressArray = new JSONArray();
						// Addresses keep list order, so the address at index i lines up with the
						// entry at index i of addressTypeList.
						for (ContactAddressInfo address : addressList) {
							// address
							JSONObject addressObject = new JSONObject();
							// A null field leaves its key out; the parser reads it back as empty.
							addressObject.put("country", address.getCountry());
							addressObject
									.put("province", address.getProvince());
							addressObject.put("city", address.getCity());
							addressObject.put("streetOne",
									address.getStreetOne());
							addressObject.put("streetTwo",
									address.getStreetTwo());
							addressObject.put("postCode",
									address.getPostCode());

							addressArray.put(addressObject);
						}

						contactBackUpObject.put("addressList", addressArray);
					}

					// contactBackUp.addressTypeList
					ArrayList<String> addressTypeList = contactBackUp
							.getAddressTypeList();
					if (addressTypeList != null && !addressTypeList.isEmpty()) {
						JSONArray addressTypeArray = new JSONArray();
						for (String addressType : addressTypeList) {
							addressTypeArray.put(addressType);
						}

						contactBackUpObject.put("addressTypeList",
								addressTypeArray);
					}

					contactBackUpArray.put(contactBackUpObject);
				}

				contactBackUpListJsonObject.put("arrayList", contactBackUpArray);
			}

			// deviceId
			contactBackUpListJsonObject.put("deviceId",
					contactBackUpListInfo.getDeviceId());

			// A null device id leaves "deviceId" out of the object, and parseContactBackUpList
			// requires that key, so such text does not parse back.
			json = contactBackUpListJsonObject.toString();
		} catch (JSONException je) {
			je.printStackTrace();
			AppLogs.logStackTrace(je);
		}

		return json;
	}

	/**
	 * Empty input returns null. Malformed text, a missing "deviceId" or "contactId", or a list key
	 * whose value is not an array all raise a JSONException and also return null.
	 */
	public ContactBackUpListInfo parseContactBackUpList(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		ContactBackUpListInfo contactBackUpListInfo = null;

		try {
			// Created inside the try so that the catch can discard it.
			contactBackUpListInfo = new ContactBackUpListInfo();
			JSONObject contactBackUpListJsonObject = new JSONObject(json);
			if (contactBackUpListJsonObject != null) {
				// deviceId
				contactBackUpListInfo
						.setDeviceId(contactBackUpListJsonObject
								.getString("deviceId"));

				// contactBackUpList
				ArrayList<ContactBackUpInfo> contactBackUpList = new ArrayList<ContactBackUpInfo>();
				// This empty list is passed to setArrayList even when "arrayList" is absent. As a
				// result, toJson output for a null or empty contact list reads back with an empty
				// list set, not a null one.
				contactBackUpListInfo.setArrayList(contactBackUpList);
				// optJSONArray returns null when the key is missing or its value is not an array;
				// either case gives zero contacts.
				JSONArray contactBackUpArray = contactBackUpListJsonObject
						.optJSONArray("arrayList");
				if (contactBackUpArray != null) {
					int size = contactBackUpArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject contactBackUpObject = (JSONObject) contactBackUpArray
								.get(i);

						// contactBackUp
						ContactBackUpInfo contactBackUp = new ContactBackUpInfo();
						contactBackUp.setContactId(contactBackUpObject
								.getString("contactId"));
						// A missing firstName or lastName is set to null explicitly. For
						// companyName and remarkName below, the setter is not called at all, so
						// those fields keep whatever ContactBackUpInfo starts with.
						contactBackUp.setFirstName(contactBackUpObject
								.optString("firstName", null));
						contactBackUp.setLastName(contactBackUpObject
								.optString("lastName", null));
						// firstName, lastName, companyName and remarkName are the optional fields of a contact.
						// contactId above throws when missing, which fails the whole parse.
						if (contactBackUpObject.has("companyName")) {
							contactBackUp.setCompanyName(contactBackUpObject
									.getString("companyName"));
						}
						if (contactBackUpObject.has("remarkName")) {
							contactBackUp.setRemarkName(contactBackUpObject
									.getString("remarkName"));
						}

						// phoneList
						if (contactBackUpObject.has("phoneList")) {
							JSONArray phoneListArray = contactBackUpObject
									.getJSONArray("phoneList");
							// An empty array is treated the same as an absent key and the setter
							// is not called. A contact written with an empty list and one written
							// with none therefore read back alike.
							if (phoneListArray != null
									&& phoneListArray.length() > 0) {
								ArrayList<String> phoneList = new ArrayList<String>();
								for (int j = 0; j < phoneListArray.length(); j++) {
									phoneList.add(phoneListArray.getString(j));
								}
								contactBackUp.setPhoneList(phoneList);
							}
						}

						// phoneTypeList
						if (contactBackUpObject.has("phoneTypeList")) {
							JSONArray phoneTypeListArray = contactBackUpObject
									.getJSONArray("phoneTypeList");
							if (phoneTypeListArray != null
									&& phoneTypeListArray.length() > 0) {
								ArrayList<String> phoneTypeList = new ArrayList<String>();
								for (int j = 0; j < phoneTypeListArray.length(); j++) {
									phoneTypeList
											.add(phoneTypeListArray.getString(j));
								}
								contactBackUp.setPhoneTypeList(phoneTypeList);
							}
						}

						// mailList
						if (contactBackUpObject.has("mailList")) {
							JSONArray mailListArray = contactBackUpObject
									.getJSONArray("mailList");
							if (mailListArray != null
									&& mailListArray.length() > 0) {
								ArrayList<String> mailList = new ArrayList<String>();
								for (int j = 0; j < mailListArray.length(); j++) {
									mailList.add(mailListArray.getString(j));
								}
								contactBackUp.setMailList(mailList);
							}
						}

						// mailTypeList
						if (contactBackUpObject.has("mailTypeList")) {
							JSONArray mailTypeListArray = contactBackUpObject
									.getJSONArray("mailTypeList");
							if (mailTypeListArray != null
									&& mailTypeListArray.length() > 0) {
								ArrayList<String> mailTypeList = new ArrayList<String>();
								for (int j = 0; j < mailTypeListArray.length(); j++) {
									mailTypeList.add(mailTypeListArray
											.getString(j));
								}
								contactBackUp.setMailTypeList(mailTypeList);
							}
						}

						// addressList
						if (contactBackUpObject.has("addressList")) {
							JSONArray addressListArray = contactBackUpObject
									.getJSONArray("addressList");
							if (addressListArray != null
									&& addressListArray.length() > 0) {
								ArrayList<ContactAddressInfo> addressList = new ArrayList<ContactAddressInfo>();
								for (int j = 0; j < addressListArray.length(); j++) {
									// Each address element is read as an object, and its six
									// fields are passed to the constructor in the order country,
									// province, city, streetOne, streetTwo, postCode.
									JSONObject addressObject = (JSONObject) addressListArray
											.get(j);

									// A missing address key reads as an empty field.
									ContactAddressInfo address = new ContactAddressInfo(
											addressObject.optString("country"),
											addressObject.optString("province"),
											addressObject.optString("city"),
											addressObject
													.optString("streetOne"),
											addressObject
													.optString("streetTwo"),
											addressObject.optString("postCode"));

									addressList.add(address);
								}

								contactBackUp.setAddressList(addressList);
							}
						}

						// addressTypeList
						if (contactBackUpObject.has("addressTypeList")) {
							JSONArray addressTypeListArray = contactBackUpObject
									.getJSONArray("addressTypeList");
							if (addressTypeListArray != null
									&& addressTypeListArray.length() > 0) {
								ArrayList<String> addressTypeList = new ArrayList<String>();
								for (int j = 0; j < addressTypeListArray
										.length(); j++) {
									addressTypeList
											.add(addressTypeListArray
													.getString(j));
								}
								contactBackUp
										.setAddressTypeList(addressTypeList);
							}
						}

						// A contact is added only after all of its keys are read; a failure
						// partway through discards the whole result through the catch.
						contactBackUpList.add(contactBackUp);
					}
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
			AppLogs.logStackTrace(je);
			// Dropping the partly filled info makes the result all or nothing: if the third
			// contact lacks "contactId", the caller gets null, not two contacts.
			contactBackUpListInfo = null;
		}

		return contactBackUpListInfo;
	}
}
