/*
 * Builds and caches, on first request, two-way lookups between text labels and the Android
 * ContactsContract type ids for phone numbers, emails and postal addresses. Each kind has one
 * label-to-id map and one id-to-label map, filled with the same pairs. Some labels are fixed
 * strings such as "telPhone"; the rest come from string resources through AppUtils.getString2, so
 * they are read only once and the cached text stays until the process ends. Callers get the cached
 * HashMap itself, so any change they make is seen by every later caller.
 */
package com.dorrerel.superphone.contacts.entity;

import android.annotation.SuppressLint;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ContactTypeMaps {

	/**
	 * Stay null until the matching method first runs, then hold the same map for the life of the
	 * process.
	 */
	static Map<Integer, String> typeIdToName = null;
	static Map<String, Integer> typeNameToId = null;

	static Map<Integer, String> emailIdToName = null;
	static Map<String, Integer> emailNameToId = null;

	static Map<Integer, String> addressIdToName = null;
	static Map<String, Integer> addressNameToId = null;

	@SuppressLint("UseSparseArrays")
	public static Map<String, Integer> phoneTypeToName() {
		if (typeNameToId == null) {
			typeNameToId = new HashMap<String, Integer>();
			typeNameToId.put("addressPhone", Phone.TYPE_HOME);// 家庭电话
			typeNameToId.put("telPhone", Phone.TYPE_MOBILE);
			typeNameToId.put("workPhone", Phone.TYPE_WORK);
			typeNameToId.put("workFax", Phone.TYPE_FAX_WORK);
			typeNameToId.put("addressFax", Phone.TYPE_FAX_HOME);
			typeNameToId.put("fax", Phone.TYPE_OTHER_FAX);
			typeNameToId.put("masterPhone", Phone.TYPE_ASSISTANT);

			typeNameToId.put(AppUtils.getString2(R.string.TYPE_PAGER),
					Phone.TYPE_PAGER);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_OTHER),
					Phone.TYPE_OTHER);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_CALLBACK),
					Phone.TYPE_CALLBACK);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_CAR),
					Phone.TYPE_CAR);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_COMPANY_MAIN),
					Phone.TYPE_COMPANY_MAIN);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_ISDN),
					Phone.TYPE_ISDN);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_MAIN),
					Phone.TYPE_MAIN);

			typeNameToId.put(AppUtils.getString2(R.string.TYPE_RADIO),
					Phone.TYPE_RADIO);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_TELEX),
					Phone.TYPE_TELEX);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_TTY_TDD),
					Phone.TYPE_TTY_TDD);
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_WORK_MOBILE),
					Phone.TYPE_WORK_MOBILE);

			typeNameToId.put(AppUtils.getString2(R.string.TYPE_WORK_PAGER),
					Phone.TYPE_WORK_PAGER);

			typeNameToId.put(AppUtils.getString2(R.string.TYPE_MMS),
					Phone.TYPE_MMS);
			// 自定义类型
			typeNameToId.put(AppUtils.getString2(R.string.TYPE_CUSTOM),
					Phone.TYPE_CUSTOM);

		}
		return typeNameToId;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> phoneNameToType() {
		if (typeIdToName == null) {
			typeIdToName = new HashMap<Integer, String>();
			typeIdToName.put(Phone.TYPE_HOME, "addressPhone");
			typeIdToName.put(Phone.TYPE_MOBILE, "telPhone");
			typeIdToName.put(Phone.TYPE_WORK, "workPhone");
			typeIdToName.put(Phone.TYPE_FAX_WORK, "workFax");
			typeIdToName.put(Phone.TYPE_FAX_HOME, "addressFax");
			typeIdToName.put(Phone.TYPE_OTHER_FAX, "fax");
			typeIdToName.put(Phone.TYPE_ASSISTANT, "masterPhone");

			typeIdToName.put(Phone.TYPE_PAGER,
					AppUtils.getString2(R.string.TYPE_PAGER));
			typeIdToName.put(Phone.TYPE_OTHER,
					AppUtils.getString2(R.string.TYPE_OTHER));
			typeIdToName.put(Phone.TYPE_CALLBACK,
					AppUtils.getString2(R.string.TYPE_CALLBACK));
			typeIdToName.put(Phone.TYPE_CAR,
					AppUtils.getString2(R.string.TYPE_CAR));
			typeIdToName.put(Phone.TYPE_COMPANY_MAIN,
					AppUtils.getString2(R.string.TYPE_COMPANY_MAIN));
			typeIdToName.put(Phone.TYPE_ISDN,
					AppUtils.getString2(R.string.TYPE_ISDN));
			typeIdToName.put(Phone.TYPE_MAIN,
					AppUtils.getString2(R.string.TYPE_MAIN));
			typeIdToName.put(Phone.TYPE_RADIO,
					AppUtils.getString2(R.string.TYPE_RADIO));
			typeIdToName.put(Phone.TYPE_TELEX,
					AppUtils.getString2(R.string.TYPE_TELEX));
			typeIdToName.put(Phone.TYPE_TTY_TDD,
					AppUtils.getString2(R.string.TYPE_TTY_TDD));
			typeIdToName.put(Phone.TYPE_WORK_MOBILE,
					AppUtils.getString2(R.string.TYPE_WORK_MOBILE));

			typeIdToName.put(Phone.TYPE_WORK_PAGER,
					AppUtils.getString2(R.string.TYPE_WORK_PAGER));

			typeIdToName
					.put(Phone.TYPE_MMS, AppUtils.getString2(R.string.TYPE_MMS));
			// 自定义类型
			typeIdToName.put(Phone.TYPE_CUSTOM,
					AppUtils.getString2(R.string.TYPE_CUSTOM));

		}
		return typeIdToName;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<String, Integer> emailTypeToName() {
		if (emailNameToId == null) {
			emailNameToId = new HashMap<String, Integer>();
			emailNameToId.put("addressMail", Email.TYPE_HOME);
			emailNameToId.put("workMail", Email.TYPE_WORK);
			emailNameToId.put(AppUtils.getString2(R.string.TYPE_OTHER_Email),
					Email.TYPE_OTHER);
			emailNameToId.put(
					AppUtils.getString2(R.string.TYPE_MOBILE_Email),
					Email.TYPE_MOBILE);

			emailNameToId.put(AppUtils.getString2(R.string.TYPE_CUSTOM_Email),
					Email.TYPE_CUSTOM);

		}
		return emailNameToId;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> emailNameToType() {
		if (emailIdToName == null) {
			emailIdToName = new HashMap<Integer, String>();
			emailIdToName.put(Email.TYPE_HOME, "addressMail");
			emailIdToName.put(Email.TYPE_WORK, "workMail");
			emailIdToName.put(Email.TYPE_OTHER,
					AppUtils.getString2(R.string.TYPE_OTHER_Email));
			emailIdToName.put(Email.TYPE_MOBILE,
					AppUtils.getString2(R.string.TYPE_MOBILE_Email));

			emailIdToName.put(Email.TYPE_CUSTOM,
					AppUtils.getString2(R.string.TYPE_CUSTOM_Email));

		}
		return emailIdToName;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<String, Integer> addressTypeToName() {
		if (addressNameToId == null) {
			addressNameToId = new HashMap<String, Integer>();
			addressNameToId.put("address", StructuredPostal.TYPE_HOME);
			addressNameToId.put("workAddress", StructuredPostal.TYPE_WORK);
			addressNameToId.put(
					AppUtils.getString2(R.string.TYPE_OTHER_Address),
					StructuredPostal.TYPE_OTHER);

			addressNameToId.put(
					AppUtils.getString2(R.string.TYPE_CUSTOM_Address),
					StructuredPostal.TYPE_CUSTOM);

		}
		return addressNameToId;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> addressNameToType() {
		if (addressIdToName == null) {
			addressIdToName = new HashMap<Integer, String>();
			addressIdToName.put(StructuredPostal.TYPE_HOME, "address");
			addressIdToName.put(StructuredPostal.TYPE_WORK, "workAddress");
			addressIdToName.put(StructuredPostal.TYPE_OTHER,
					AppUtils.getString2(R.string.TYPE_OTHER_Address));

			addressIdToName.put(StructuredPostal.TYPE_CUSTOM,
					AppUtils.getString2(R.string.TYPE_CUSTOM_Address));

		}
		return addressIdToName;
	}

}
