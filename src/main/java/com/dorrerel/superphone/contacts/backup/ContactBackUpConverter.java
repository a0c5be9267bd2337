/*
 * Converts between the app's in-memory contacts and the backup record form, in both directions.
 * convertToBackUp flattens each contact into one backup unit: the show name goes into firstName
 * with an empty lastName, the note and the first company become plain strings, and phones, emails
 * and addresses each become two parallel lists, a type name and a value at the same index.
 * convertFromBackUp rebuilds contacts from those units by pairing each value with the type at the
 * same index and mapping type names back to numeric types through ContactTypeMaps. Both methods
 * are static and share no state.
 */
package com.dorrerel.superphone.contacts.backup;

import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactAddressInfo;
import com.dorrerel.superphone.contacts.entity.ContactBackUpInfo;
import com.dorrerel.superphone.contacts.entity.ContactBackUpListInfo;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.ContactTypeMaps;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 数据转换帮助类
 * 
 */
public class ContactBackUpConverter {

	/**
	 * 原始联系人转换成备份联系人类型
	 * 
	 * @param contactInfos
	 *            原始联系人列表
	 */
	public static ContactBackUpListInfo convertToBackUp(
			List<ContactInfo> contactInfos) {

		ContactBackUpListInfo backUpListInfo = new ContactBackUpListInfo();
		ArrayList<ContactBackUpInfo> backUps = new ArrayList<ContactBackUpInfo>();
		// Each input contact yields exactly one backup unit, in input order, even a contact with
		// no phones, mails or addresses.
		for (int i = 0; i < contactInfos.size(); i++) {

			ContactInfo contactInfo = contactInfos.get(i);
			ContactBackUpInfo backUpUnit = new ContactBackUpInfo();
			// The whole show name goes into firstName and lastName is blanked, so joining first
			// and last name on restore gives the show name back.
			backUpUnit.setFirstName(contactInfo.contactShowName);
			backUpUnit.setLastName("");
			// The id is stored as text and is read back with StringUtils.toLong on restore.
			backUpUnit.setContactId(contactInfo.contactId + "");

			// 备注
			if (contactInfo.note != null) {
				String remark = contactInfo.note.content;
				// A note whose content StringUtils.isEmpty rejects is stored as an empty remark; a
				// null note leaves the remark unset.
				remark = StringUtils.isEmpty(remark) ? "" : remark;
				backUpUnit.setRemarkName(remark);
			}
			// 公司
			if (contactInfo.companys != null && contactInfo.companys.size() > 0) {

				// Only the first company is backed up; any further entries are dropped.
				if (contactInfo.companys.get(0) != null) {
					backUpUnit.setCompanyName(contactInfo.companys.get(0).content);
				}
			}
			// 电话
			if (contactInfo.phoneList != null && contactInfo.phoneList.size() > 0) {

				List<String> phoneTypes = new ArrayList<String>();
				List<String> phoneCodes = new ArrayList<String>();
				// A null item is skipped for both lists at once, so phoneTypes and phoneCodes keep
				// the same length and index j of one matches index j of the other, which
				// convertFromBackUp relies on.
				for (int j = 0; j < contactInfo.phoneList.size(); j++) {

					ContactItemInfo itemInfo = contactInfo.phoneList.get(j);
					if (itemInfo != null) {
						// 对应的phoneType
						String phoneType = (String) ContactTypeMaps.phoneNameToType().get(itemInfo.type);
						if (!StringUtils.isEmpty(phoneType)) {
							phoneTypes.add(phoneType);
						} else {
							phoneTypes.add(itemInfo.keyName);
						}

						// phonenumber
						String phoneValue = itemInfo.content;
						// Empty content is stored as "" so every kept type still has a value at
						// the same index.
						phoneValue = StringUtils.isEmpty(phoneValue) ? "" : phoneValue;
						phoneCodes.add(phoneValue);
					}
				}

				// The collected lists are appended to the unit's own lists, not swapped in for
				// them.
				if (phoneTypes.size() > 0) {
					backUpUnit.getPhoneTypeList().addAll(phoneTypes);
				}

				if (phoneCodes.size() > 0) {
					backUpUnit.getPhoneList().addAll(phoneCodes);
				}
			}

			// 邮箱
			if (contactInfo.emailList != null && contactInfo.emailList.size() > 0) {

				List<String> mailTypes = new ArrayList<String>();
				List<String> mailCodes = new ArrayList<String>();
				for (int j = 0; j < contactInfo.emailList.size(); j++) {

					ContactItemInfo itemInfo = contactInfo.emailList.get(j);
					if (itemInfo != null) {

						// 对应的mailType
						String mailType = (String) ContactTypeMaps.emailNameToType().get(itemInfo.type);
						if (!StringUtils.isEmpty(mailType)) {
							mailTypes.add(mailType);
						} else {
							mailTypes.add(itemInfo.keyName);
						}

						// 邮箱地址
						String mailCode = itemInfo.content;
						mailCode = StringUtils.isEmpty(mailCode) ? "" : mailCode;
						mailCodes.add(mailCode);
					}
				}

				if (mailTypes.size() > 0) {
					backUpUnit.getMailTypeList().addAll(mailTypes);
				}

				if (mailCodes.size() > 0) {
					backUpUnit.getMailList().addAll(mailCodes);
				}
			}

			// 地址
			if (contactInfo.addressList != null && contactInfo.addressList.size() > 0) {

				List<String> addressTypes = new ArrayList<String>();
				List<ContactAddressInfo> addressInfos = new ArrayList<ContactAddressInfo>();
				for (int j = 0; j < contactInfo.addressList.size(); j++) {

					ContactItemInfo itemInfo = contactInfo.addressList.get(j);
					if (itemInfo != null) {

						// 对应的addressType
						String addressType = (String) ContactTypeMaps.addressNameToType().get(itemInfo.type);
						if (!StringUtils.isEmpty(addressType)) {
							addressTypes.add(addressType);
						} else {
							addressTypes.add(itemInfo.keyName);
						}

						// addressInfo
						String xxxx = itemInfo.content;
						xxxx = StringUtils.isEmpty(xxxx) ? "" : xxxx;

						ContactAddressInfo addressInfo = new ContactAddressInfo(
								"", "", "", xxxx, "", "");
						addressInfos.add(addressInfo);
					}
				}

				if (addressTypes.size() > 0) {
					backUpUnit.getAddressTypeList().addAll(addressTypes);
				}

				if (addressInfos.size() > 0) {
					backUpUnit.getAddressList().addAll(addressInfos);
				}
			}

			backUps.add(backUpUnit);
		}

		// The device hash tags the whole backup list, not each unit.
		backUpListInfo.setDeviceId(AppUtils.getDeviceHash());
		backUpListInfo.setArrayList(backUps);
		AppLogs.logWarning("tester", "原始个数" + backUpListInfo.getArrayList().size());
		return backUpListInfo;
	}

	/**
	 * 备份联系人转换成原始联系人类型
	 * 
	 * @param backUpListInfo
	 *            备份联系人列表
	 */
	public static List<ContactInfo> convertFromBackUp(
			ContactBackUpListInfo backUpListInfo) {

		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		// A null backup list yields an empty contact list rather than null.
		if (backUpListInfo != null) {

			List<ContactBackUpInfo> backUps = backUpListInfo.getArrayList();
			for (ContactBackUpInfo backUpUnit : backUps) {

				ContactInfo contactInfo = new ContactInfo();
				// Restored contacts always get contactType 1, since the backup unit carries no
				// type.
				contactInfo.contactId = StringUtils.toLong(backUpUnit.getContactId()); // 联系人ID
				contactInfo.contactType = 1;

				// 真实姓名
				if (backUpUnit.getFirstName() != null) {
					// The literal texts "null" and "NULL" count as missing names and are blanked
					// on the backup unit itself, so the input is changed.
					if (backUpUnit.getFirstName().equals("null") || backUpUnit.getFirstName().equals("NULL")) {
						backUpUnit.setFirstName("");
					}
				}
				if (backUpUnit.getLastName() != null) {
					if (backUpUnit.getLastName().equals("null") || backUpUnit.getLastName().equals("NULL")) {
						backUpUnit.setLastName("");
					}
				}
				// Example: firstName "Jo" with a null lastName concatenates to "Jonull"; the
				// replaceAll below strips every "null" substring to give "Jo". If nothing is left
				// after stripping and trimming, the name falls back to "未知".
				contactInfo.contactShowName = StringUtils.isEmpty(backUpUnit.getFirstName() + backUpUnit.getLastName()) ?
						"未知" : backUpUnit.getFirstName() + backUpUnit.getLastName();
				contactInfo.contactShowName = contactInfo.contactShowName.replaceAll("null", "");
				contactInfo.contactShowName = contactInfo.contactShowName.trim();
				if (StringUtils.isEmpty(contactInfo.contactShowName)) {
					contactInfo.contactShowName = "未知";
				}

				// 公司
				if (!StringUtils.isEmpty(backUpUnit.getCompanyName())) {

					// Only a non-empty company name creates the companys list, holding a single
					// item of type 1.
					contactInfo.companys = new ArrayList<ContactItemInfo>();

					ContactItemInfo companyItem = new ContactItemInfo();
					companyItem.itemInfoType = ContactItemInfo.ItemInfoType.COMPANY;
					companyItem.type = 1;
					companyItem.content = backUpUnit.getCompanyName();
					contactInfo.companys.add(companyItem);
				}

				// 备注
				if (!StringUtils.isEmpty(backUpUnit.getRemarkName())) {

					// The note item exists only for a non-empty remark; otherwise note stays
					// unset.
					contactInfo.note = new ContactItemInfo();
					contactInfo.note.itemInfoType = ContactItemInfo.ItemInfoType.NOTE;
					contactInfo.note.content = backUpUnit.getRemarkName();
				}

				List<String> phoneList = backUpUnit.getPhoneList();// 电话
				// A missing or empty phone list leaves contactInfo.phoneList unset, whereas
				// emailList and addressList below are always created, possibly empty.
				if (phoneList != null && !phoneList.isEmpty()) {
					contactInfo.phoneList = new ArrayList<ContactItemInfo>();
					for (int i = 0; i < phoneList.size(); i++) {

						String phoneUnit = phoneList.get(i);
						ContactItemInfo phoneItem = new ContactItemInfo();
						phoneItem.itemInfoType = ContactItemInfo.ItemInfoType.PHONE;
						phoneItem.content = phoneUnit;
						// 取同一位置的type
						List<String> phoneTypeList = backUpUnit.getPhoneTypeList();
						Integer type = null;
						// The type is read from the same index as the number; when the type list
						// is empty, every number gets type 0 and an empty keyName.
						if (!phoneTypeList.isEmpty()) {
							type = (Integer) ContactTypeMaps.phoneTypeToName().get(phoneTypeList.get(i));
						}
						// A name found in the map gives back its numeric type; otherwise type 0
						// marks a custom entry whose label is kept in keyName.
						if (type != null) {
							phoneItem.type = type;
						} else {
							phoneItem.type = 0;
							phoneItem.keyName = phoneTypeList.isEmpty() ? "" : phoneTypeList.get(i);
						}

						contactInfo.phoneList.add(phoneItem);
					}
				}

				// 邮箱
				contactInfo.emailList = new ArrayList<ContactItemInfo>();
				// Emails are rebuilt with the same index-pairing rule as phones.
				for (int i = 0; i < backUpUnit.getMailList().size(); i++) {

					String mailUnit = (String) backUpUnit.getMailList().get(i);
					ContactItemInfo mailItem = new ContactItemInfo();
					mailItem.itemInfoType = ContactItemInfo.ItemInfoType.EMAIL;
					mailItem.content = mailUnit;
					// 取同一位置的type
					List<String> mailTypeList = backUpUnit.getMailTypeList();
					Integer type = null;
					if (!mailTypeList.isEmpty()) {
						type = (Integer) ContactTypeMaps.emailTypeToName().get(mailTypeList.get(i));
					}
					if (type != null) {
						mailItem.type = type;
					} else {
						mailItem.type = 0;
						mailItem.keyName = mailTypeList.isEmpty() ? "" : mailTypeList.get(i);
					}

					contactInfo.emailList.add(mailItem);
				}

				// 地址
				contactInfo.addressList = new ArrayList<ContactItemInfo>();
				// Address text comes from getStreetOne, matching where convertToBackUp put it, and
				// the type from the same index of the address type list.
				for (int i = 0; i < backUpUnit.getAddressList().size(); i++) {

					ContactAddressInfo addressUnit = (ContactAddressInfo) backUpUnit.getAddressList().get(i);
					ContactItemInfo addressItem = new ContactItemInfo();
					addressItem.itemInfoType = ContactItemInfo.ItemInfoType.ADDRESS;
					addressItem.content = addressUnit.getStreetOne();
					// 取同一位置的type
					List<String> addressTypeList = backUpUnit.getAddressTypeList();
					Integer type = null;
					if (!addressTypeList.isEmpty()) {
						type = (Integer) ContactTypeMaps.addressTypeToName().get(addressTypeList.get(i));
					}
					if (type != null) {
						addressItem.type = type;
					} else {
						addressItem.type = 0;
						addressItem.keyName = addressTypeList.isEmpty() ? "" : addressTypeList.get(i);
					}

					contactInfo.addressList.add(addressItem);
				}

				contactInfos.add(contactInfo);
			}
		}

		return contactInfos;
	}

}
