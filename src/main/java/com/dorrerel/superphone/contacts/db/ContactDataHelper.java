/*
 * Reads and writes contacts, groups and their data rows through the Android contacts provider.
 * Loads query raw contacts, data rows and aggregated contacts, join them in memory by id, and turn
 * each data row into a ContactItemInfo through readItem, which names the row's type from lazily
 * built type-name maps. Saves go through typedRows and replaceRows, which delete every row of one
 * MIME type for a raw contact before inserting the new ones, so a save replaces rather than
 * merges. Provider errors are logged and swallowed, so callers get empty lists, null, 0 or false
 * instead of exceptions.
 */
package com.dorrerel.superphone.contacts.db;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.KeyValueStrings;
import com.dorrerel.superphone.contacts.entity.LabelPair;
import com.dorrerel.superphone.contacts.entity.NamedCount;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.entity.TextPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统通讯录（ContactsContract）读写。contactId 即系统的原始联系人（raw contact）id，
 * 分组用 SyncState 表示：groupId 为组 id，name 为组名，memberCount 为人数，selected 为是否选中。
 */
public class ContactDataHelper {

	/**
	 * Type-name caches, filled on the first call to the matching getter and then read by readItem
	 * on every load; they are plain static fields with no locking, so concurrent first calls may
	 * each build an identical map and the last assignment stays.
	 */
	private static Map<Integer, String> phoneTypes = null;
	private static Map<Integer, String> emailTypes = null;
	private static Map<Integer, String> imTypes = null;
	private static Map<Integer, String> addressTypes = null;
	private static Map<Integer, String> companyTypes = null;

	/**
	 * A null argument falls back to the application context's resolver, so every method can be
	 * called with or without a resolver of its own.
	 */
	private static ContentResolver resolver(ContentResolver cr) {
		if (cr != null) {
			return cr;
		}
		return SuperphoneApplication.getAppContext().getContentResolver();
	}

	private static String text(Cursor cursor, int index) {
		// Null columns become "", so names and contents handed to callers are never null; a raw
		// contact with no display name gets "" as its name.
		String value = cursor.getString(index);
		return value == null ? "" : value;
	}

	/**
	 * 号码去掉空格和横线，与好友账号、缓存中的号码按原样比较。
	 */
	private static String cleanNumber(String number) {
		// Null gives "" rather than null. Example: "010-1234 5678" becomes "01012345678"; other
		// separators such as parentheses are kept.
		if (number == null) {
			return "";
		}
		return number.replace(" ", "").replace("-", "");
	}

	// ---------------------------------------------------------------- 读取

	/**
	 * 读取系统通讯录中全部联系人（姓名、星标、号码、公司、备注、头像）。
	 */
	public static List<ContactInfo> loadContacts() {
		// Four passes in order: raw contacts, phone rows, companies and notes, then photos; each
		// later pass attaches its rows through the maps built in the first.
		ContentResolver cr = resolver(null);
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		// byId is keyed by raw contact id for data rows; byContactId is keyed by aggregated
		// contact id because photo URIs live on the aggregate, and several raw contacts can share
		// one aggregate, hence a list per key.
		Map<Long, ContactInfo> byId = new HashMap<Long, ContactInfo>();
		Map<Long, List<ContactInfo>> byContactId = new HashMap<Long, List<ContactInfo>>();
		Cursor cursor = null;
		try {
			// DELETED=0 skips raw contacts the provider has marked for deletion; ordering by _ID
			// keeps the returned list in a stable order.
			cursor = cr.query(RawContacts.CONTENT_URI, new String[] {
					RawContacts._ID, RawContacts.CONTACT_ID,
					RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.STARRED },
					RawContacts.DELETED + "=0", null, RawContacts._ID);
			while (cursor != null && cursor.moveToNext()) {
				ContactInfo c = new ContactInfo();
				c.contactId = cursor.getLong(0);
				c.contactShowName = text(cursor, 2);
				c.starred = cursor.getInt(3);
				c.contactPinyinFistLetter = PinyinInitial.firstLetter(c.contactShowName);
				c.phoneList = new ArrayList<ContactItemInfo>();
				contacts.add(c);
				byId.put(c.contactId, c);
				// Column 1 is the aggregated contact id, used only to route the photo pass back to
				// these raw contacts.
				long contactId = cursor.getLong(1);
				if (byContactId.get(contactId) == null) {
					byContactId.put(contactId, new ArrayList<ContactInfo>());
				}
				byContactId.get(contactId).add(c);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// With no contacts the three remaining queries are skipped and the empty list is returned.
		if (contacts.isEmpty()) {
			return contacts;
		}

		cursor = null;
		try {
			// No selection, so every phone row in the provider is read; rows whose raw contact is
			// not in byId, such as those of deleted raw contacts, are dropped by the null check
			// below.
			cursor = cr.query(Phone.CONTENT_URI, new String[] { Phone.RAW_CONTACT_ID,
					Phone.NUMBER, Phone.TYPE, Phone.LABEL }, null, null, Phone._ID);
			while (cursor != null && cursor.moveToNext()) {
				ContactInfo c = byId.get(cursor.getLong(0));
				if (c != null) {
					c.phoneList.add(readItem(ContactItemInfo.ItemInfoType.PHONE,
							cleanNumber(cursor.getString(1)), cursor.getInt(2), cursor.getString(3)));
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// byId normally holds many contacts here, so companies and notes come from one query over
		// all rows; with exactly one contact the helper narrows the query to it.
		loadCompaniesAndNotes(byId, cr);

		cursor = null;
		try {
			// Only aggregates that have a photo are returned, so photoUri of other contacts is
			// left as it was.
			cursor = cr.query(Contacts.CONTENT_URI, new String[] { Contacts._ID,
					Contacts.PHOTO_URI }, Contacts.PHOTO_URI + " IS NOT NULL", null, null);
			while (cursor != null && cursor.moveToNext()) {
				List<ContactInfo> list = byContactId.get(cursor.getLong(0));
				if (list != null) {
					// Every raw contact in the aggregate receives the same photo URI.
					for (ContactInfo c : list) {
						c.photoUri = text(cursor, 1);
					}
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * 读入 byId 中联系人的公司和备注（备份和 T9 索引读取它们）；只有一个联系人时只查它的。
	 */
	private static void loadCompaniesAndNotes(Map<Long, ContactInfo> byId, ContentResolver cr) {
		// The two placeholders are bound in add order to the organization and note MIME types; a
		// third argument is appended only in the single-contact case.
		String selection = Data.MIMETYPE + " IN (?,?)";
		List<String> args = new ArrayList<String>();
		args.add(Organization.CONTENT_ITEM_TYPE);
		args.add(Note.CONTENT_ITEM_TYPE);
		// Example: byId holding only raw contact 42 gives selection "mimetype IN (?,?) AND
		// raw_contact_id=?" with arguments [organization type, note type, "42"]; larger maps read
		// all rows and filter by lookup.
		if (byId.size() == 1) {
			selection += " AND " + Data.RAW_CONTACT_ID + "=?";
			args.add(String.valueOf(byId.keySet().iterator().next()));
		}
		Cursor cursor = null;
		try {
			cursor = resolver(cr).query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID,
					Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3 }, selection,
					args.toArray(new String[args.size()]), Data._ID);
			while (cursor != null && cursor.moveToNext()) {
				ContactInfo c = byId.get(cursor.getLong(0));
				if (c == null) {
					continue;
				}
				// A note overwrites any earlier one, so with several note rows the last by _ID
				// wins; companies accumulate instead.
				if (Note.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
					c.note = readItem(ContactItemInfo.ItemInfoType.NOTE, text(cursor, 2), 0, null);
				} else {
					// companys is created lazily, so it stays null for a contact with no
					// organization row.
					if (c.companys == null) {
						c.companys = new ArrayList<ContactItemInfo>();
					}
					c.companys.add(readItem(ContactItemInfo.ItemInfoType.COMPANY,
							text(cursor, 2), cursor.getInt(3), cursor.getString(4)));
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * keyName comes from a non-empty label first, else from the type-name map of this kind, else
	 * stays unset. Example: a phone of type TYPE_MOBILE with null label gets "手机"; TYPE_CUSTOM
	 * with label "Office" gets "Office".
	 */
	private static ContactItemInfo readItem(ContactItemInfo.ItemInfoType itemType,
			String content, int type, String label) {
		ContactItemInfo item = new ContactItemInfo();
		item.itemInfoType = itemType;
		item.content = content == null ? "" : content;
		item.type = type;
		Map<Integer, String> names = typesOf(itemType);
		if (!StringUtils.isEmpty(label)) {
			item.keyName = label;
		} else if (names != null && names.get(type) != null) {
			item.keyName = names.get(type);
		}
		return item;
	}

	/**
	 * NICKNAME, NOTE, BIRTHDAY and any other kind get null, so their keyName can only come from a
	 * label.
	 */
	private static Map<Integer, String> typesOf(ContactItemInfo.ItemInfoType itemType) {
		if (itemType == ContactItemInfo.ItemInfoType.PHONE) {
			return getPhoneTypes();
		} else if (itemType == ContactItemInfo.ItemInfoType.EMAIL) {
			return getEmailTypes();
		} else if (itemType == ContactItemInfo.ItemInfoType.IM) {
			return getImTypes();
		} else if (itemType == ContactItemInfo.ItemInfoType.ADDRESS) {
			return getAddressTypes();
		} else if (itemType == ContactItemInfo.ItemInfoType.COMPANY) {
			return getCompanyTypes();
		}
		return null;
	}

	/**
	 * 读取联系人在系统中的头像地址，写入 photoUri（无头像时为空串）。
	 */
	public static void loadPhotoUri(ContactInfo contact) {
		// Two lookups: raw contact id to aggregated contact id, then the aggregate's photo URI.
		if (contact == null) {
			return;
		}
		ContentResolver cr = resolver(null);
		Cursor cursor = null;
		try {
			// -1 marks a raw contact that was not found; photoUri is then left untouched.
			long contactId = -1;
			cursor = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
					RawContacts._ID + "=?", new String[] { String.valueOf(contact.contactId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactId = cursor.getLong(0);
			}
			// Closed and cleared before the variable is reused, so finally closes only the second
			// cursor.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (contactId < 0) {
				return;
			}
			cursor = cr.query(Contacts.CONTENT_URI, new String[] { Contacts.PHOTO_URI },
					Contacts._ID + "=?", new String[] { String.valueOf(contactId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				// A null photo column yields "" through text.
				contact.photoUri = text(cursor, 0);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 读入联系人的邮箱、即时消息、地址、公司、昵称、备注和生日（号码保留缓存中的），返回同一对象。
	 */
	public static ContactInfo loadFullContact(ContactInfo contact) {
		if (contact == null) {
			return null;
		}
		// These lists are recreated on each call, so loading the same contact twice does not
		// duplicate entries.
		contact.emailList = new ArrayList<ContactItemInfo>();
		contact.imList = new ArrayList<ContactItemInfo>();
		contact.addressList = new ArrayList<ContactItemInfo>();
		contact.companys = new ArrayList<ContactItemInfo>();
		// Phones are read only when phoneList is null; a list set by loadContacts or loadContact,
		// even an empty one, is kept as is.
		boolean readPhones = contact.phoneList == null;
		if (readPhones) {
			contact.phoneList = new ArrayList<ContactItemInfo>();
		}
		Cursor cursor = null;
		try {
			// data1 是各类数据的主内容，data2 为类型，data3 为自定义标签，data5/data6 为即时消息协议
			cursor = resolver(null).query(Data.CONTENT_URI, new String[] { Data.MIMETYPE,
					Data.DATA1, Data.DATA2, Data.DATA3, Im.PROTOCOL, Im.CUSTOM_PROTOCOL },
					Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(contact.contactId) },
					Data._ID);
			while (cursor != null && cursor.moveToNext()) {
				String mime = text(cursor, 0);
				String content = text(cursor, 1);
				if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					if (readPhones) {
						contact.phoneList.add(readItem(ContactItemInfo.ItemInfoType.PHONE,
								cleanNumber(content), cursor.getInt(2), cursor.getString(3)));
					}
				} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
					contact.emailList.add(readItem(ContactItemInfo.ItemInfoType.EMAIL,
							content, cursor.getInt(2), cursor.getString(3)));
				} else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
					// For IM rows the item's type is the protocol, not Im.TYPE, matching
					// getImTypes and saveIms; a null protocol is treated as custom so the custom
					// protocol name in column 5 becomes keyName.
					contact.imList.add(readItem(ContactItemInfo.ItemInfoType.IM,
							content, cursor.isNull(4) ? Im.PROTOCOL_CUSTOM : cursor.getInt(4),
							cursor.getString(5)));
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
					contact.addressList.add(readItem(ContactItemInfo.ItemInfoType.ADDRESS,
							content, cursor.getInt(2), cursor.getString(3)));
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
					contact.companys.add(readItem(ContactItemInfo.ItemInfoType.COMPANY,
							content, cursor.getInt(2), cursor.getString(3)));
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
					// Nickname, note and birthday are single values, so the last matching row
					// wins; event rows that are not birthdays are ignored.
					contact.nickname = readItem(ContactItemInfo.ItemInfoType.NICKNAME,
							content, cursor.getInt(2), null);
				} else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
					contact.note = readItem(ContactItemInfo.ItemInfoType.NOTE,
							content, 0, null);
				} else if (Event.CONTENT_ITEM_TYPE.equals(mime)
						&& cursor.getInt(2) == Event.TYPE_BIRTHDAY) {
					contact.birthday = readItem(ContactItemInfo.ItemInfoType.BIRTHDAY,
							content, Event.TYPE_BIRTHDAY, null);
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * 按 id 读取一个联系人（姓名、星标、公司、备注、头像），号码列表为空。不存在时返回 null。
	 */
	public static ContactInfo loadContact(long contactId, ContentResolver cr) {
		// Only a non-deleted raw contact with this id matches.
		ContactInfo contact = null;
		Cursor cursor = null;
		try {
			cursor = resolver(cr).query(RawContacts.CONTENT_URI, new String[] {
					RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.STARRED },
					RawContacts._ID + "=? AND " + RawContacts.DELETED + "=0",
					new String[] { String.valueOf(contactId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				contact = new ContactInfo();
				contact.contactId = cursor.getLong(0);
				contact.contactShowName = text(cursor, 1);
				contact.starred = cursor.getInt(2);
				// An empty, non-null phone list means a later loadFullContact on this object will
				// not read phones.
				contact.phoneList = new ArrayList<ContactItemInfo>();
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (contact != null) {
			// singletonMap sends loadCompaniesAndNotes down its one-contact branch; loadPhotoUri
			// then uses the default resolver, not cr.
			loadCompaniesAndNotes(Collections.singletonMap(contact.contactId, contact), cr);
			loadPhotoUri(contact);
		}
		return contact;
	}

	/**
	 * 同 loadContact，并读入号码。
	 */
	public static ContactInfo loadContactWithPhones(long contactId, ContentResolver cr) {
		// Phones are appended to the empty list loadContact created, in _ID order, cleaned like
		// those of loadContacts.
		ContactInfo contact = loadContact(contactId, cr);
		if (contact == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = resolver(cr).query(Phone.CONTENT_URI, new String[] { Phone.NUMBER,
					Phone.TYPE, Phone.LABEL }, Phone.RAW_CONTACT_ID + "=?",
					new String[] { String.valueOf(contactId) }, Phone._ID);
			while (cursor != null && cursor.moveToNext()) {
				contact.phoneList.add(readItem(ContactItemInfo.ItemInfoType.PHONE,
						cleanNumber(cursor.getString(0)), cursor.getInt(1), cursor.getString(2)));
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * 全部联系人的版本：name 为联系人 id，count 为系统记录的版本号。
	 */
	public static NamedCount[] getContactVersions() {
		// Only non-deleted raw contacts are listed; name holds the id as decimal text so it can be
		// matched against the id strings of the other queries.
		List<NamedCount> versions = new ArrayList<NamedCount>();
		Cursor cursor = null;
		try {
			cursor = resolver(null).query(RawContacts.CONTENT_URI, new String[] {
					RawContacts._ID, RawContacts.VERSION }, RawContacts.DELETED + "=0", null, null);
			while (cursor != null && cursor.moveToNext()) {
				NamedCount version = new NamedCount();
				version.name = String.valueOf(cursor.getLong(0));
				version.count = cursor.getInt(1);
				versions.add(version);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return versions.toArray(new NamedCount[versions.size()]);
	}

	/**
	 * 一个联系人的版本，读不到时返回 null。
	 */
	public static NamedCount queryVersion(ContactInfo contact) {
		// Unlike getContactVersions there is no DELETED filter, so a raw contact marked deleted
		// still returns a version.
		if (contact == null) {
			return null;
		}
		NamedCount version = null;
		Cursor cursor = null;
		try {
			cursor = resolver(null).query(RawContacts.CONTENT_URI, new String[] {
					RawContacts._ID, RawContacts.VERSION }, RawContacts._ID + "=?",
					new String[] { String.valueOf(contact.contactId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				version = new NamedCount();
				version.name = String.valueOf(cursor.getLong(0));
				version.count = cursor.getInt(1);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 分组关系：key 为联系人 id，value 为组 id。
	 */
	public static List<TextPair> getGroupMembers() {
		List<TextPair> members = new ArrayList<TextPair>();
		// One pair per membership row, so a contact in two groups appears twice.
		for (String[] row : queryData(GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, null)) {
			TextPair pair = new TextPair();
			pair.key = row[0];
			pair.value = row[1];
			members.add(pair);
		}
		return members;
	}

	/**
	 * 记有生日的联系人 id。
	 */
	public static List<String> getIndexedContactIds() {
		List<String> ids = new ArrayList<String>();
		// The birthday filter is appended to the MIME type selection; contains keeps each id once
		// even when a contact has several birthday rows, in order of first appearance.
		for (String[] row : queryData(Event.CONTENT_ITEM_TYPE, Event.START_DATE,
				Event.TYPE + "=" + Event.TYPE_BIRTHDAY)) {
			if (!ids.contains(row[0])) {
				ids.add(row[0]);
			}
		}
		return ids;
	}

	/**
	 * 读入联系人的生日。
	 */
	public static void indexContact(ContactInfo contact) {
		// Only the first birthday row is read; with none, birthday is left unchanged. A null
		// contact throws inside the try and is only logged.
		Cursor cursor = null;
		try {
			cursor = resolver(null).query(Data.CONTENT_URI, new String[] { Event.START_DATE },
					Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " + Event.TYPE + "=?",
					new String[] { String.valueOf(contact.contactId), Event.CONTENT_ITEM_TYPE,
							String.valueOf(Event.TYPE_BIRTHDAY) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				ContactItemInfo birthday = new ContactItemInfo();
				birthday.itemInfoType = ContactItemInfo.ItemInfoType.BIRTHDAY;
				birthday.type = Event.TYPE_BIRTHDAY;
				birthday.content = text(cursor, 0);
				contact.birthday = birthday;
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 公司名：key 为联系人 id，value 为公司。
	 */
	public static List<KeyValueStrings> getContactKeywords() {
		List<KeyValueStrings> list = new ArrayList<KeyValueStrings>();
		// One entry per organization row; a contact with two companies gives two entries, and an
		// empty company gives "".
		for (String[] row : queryData(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, null)) {
			KeyValueStrings kvs = new KeyValueStrings();
			kvs.key = row[0];
			kvs.value = row[1];
			list.add(kvs);
		}
		return list;
	}

	/**
	 * 备注：first 为联系人 id，second 为备注。
	 */
	public static List<LabelPair> getContactLabels() {
		List<LabelPair> list = new ArrayList<LabelPair>();
		for (String[] row : queryData(Note.CONTENT_ITEM_TYPE, Note.NOTE, null)) {
			LabelPair pair = new LabelPair();
			pair.first = row[0];
			pair.second = row[1];
			list.add(pair);
		}
		return list;
	}

	/**
	 * 某类数据的全部行，每行为 {联系人 id, 指定列}。
	 */
	private static List<String[]> queryData(String mimeType, String column, String where) {
		// Only the MIME type is a bound argument; where is appended verbatim. Each row is {raw
		// contact id as decimal text, the column as text or ""}, in data _ID order.
		List<String[]> rows = new ArrayList<String[]>();
		Cursor cursor = null;
		try {
			String selection = Data.MIMETYPE + "=?";
			if (where != null) {
				selection += " AND " + where;
			}
			cursor = resolver(null).query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID,
					column }, selection, new String[] { mimeType }, Data._ID);
			while (cursor != null && cursor.moveToNext()) {
				rows.add(new String[] { String.valueOf(cursor.getLong(0)), text(cursor, 1) });
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- 写入

	/**
	 * 新建联系人（本机，无账户）并写入姓名、号码和星标，返回新 id；失败返回 0。
	 */
	public static long insertContact(ContactInfo contact, ContentResolver cr) {
		// Null account type and name create a raw contact on the device with no account; contact
		// must not be null.
		long contactId = 0;
		try {
			ContentValues values = new ContentValues();
			values.putNull(RawContacts.ACCOUNT_TYPE);
			values.putNull(RawContacts.ACCOUNT_NAME);
			values.put(RawContacts.STARRED, contact.starred);
			Uri uri = resolver(cr).insert(RawContacts.CONTENT_URI, values);
			if (uri == null) {
				return 0;
			}
			// The id is returned even if writing the name and phones afterwards fails, since
			// replaceRows only logs its errors.
			contactId = ContentUris.parseId(uri);
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
			return 0;
		}
		saveNameAndPhones(contactId, contact.contactShowName, contact.phoneList, cr);
		return contactId;
	}

	/**
	 * 改写姓名，并以 phones 替换全部号码。
	 */
	public static void saveNameAndPhones(long contactId, String name,
			List<ContactItemInfo> phones, ContentResolver cr) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		// An empty name adds no row, so replaceRows deletes the existing name rows and writes
		// none, clearing the name.
		if (!StringUtils.isEmpty(name)) {
			ContentValues values = new ContentValues();
			values.put(StructuredName.DISPLAY_NAME, name);
			rows.add(values);
		}
		replaceRows(contactId, StructuredName.CONTENT_ITEM_TYPE, rows, cr);
		// Null or empty phones likewise remove every phone row of the contact.
		replaceRows(contactId, Phone.CONTENT_ITEM_TYPE, typedRows(phones, Phone.NUMBER,
				Phone.TYPE, Phone.LABEL, Phone.TYPE_CUSTOM), cr);
	}

	/**
	 * Same replace rule: only non-empty items are written, and the label only for TYPE_CUSTOM.
	 */
	public static void saveEmails(long contactId, List<ContactItemInfo> emails, ContentResolver cr) {
		replaceRows(contactId, Email.CONTENT_ITEM_TYPE, typedRows(emails, Email.DATA,
				Email.TYPE, Email.LABEL, Email.TYPE_CUSTOM), cr);
	}

	public static void saveAddresses(long contactId, List<ContactItemInfo> addresses, ContentResolver cr) {
		replaceRows(contactId, StructuredPostal.CONTENT_ITEM_TYPE, typedRows(addresses,
				StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE, StructuredPostal.LABEL,
				StructuredPostal.TYPE_CUSTOM), cr);
	}

	public static void saveCompanies(long contactId, List<ContactItemInfo> companies, ContentResolver cr) {
		replaceRows(contactId, Organization.CONTENT_ITEM_TYPE, typedRows(companies,
				Organization.COMPANY, Organization.TYPE, Organization.LABEL,
				Organization.TYPE_CUSTOM), cr);
	}

	/**
	 * 即时消息：type 为协议（如 QQ 为 4），自定义协议的名称写入 CUSTOM_PROTOCOL。
	 */
	public static void saveIms(List<ContactItemInfo> ims, long contactId, ContentResolver cr) {
		// Takes the list before the id, unlike saveEmails and the other save methods.
		List<ContentValues> rows = new ArrayList<ContentValues>();
		if (ims != null) {
			for (ContactItemInfo item : ims) {
				if (item == null || StringUtils.isEmpty(item.content)) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put(Im.DATA, item.content);
				// Im.TYPE is always TYPE_OTHER; the item's type goes into PROTOCOL, the value
				// loadFullContact reads back as type.
				values.put(Im.TYPE, Im.TYPE_OTHER);
				values.put(Im.PROTOCOL, item.type);
				if (item.type == Im.PROTOCOL_CUSTOM) {
					// keyName holds the protocol name that loadFullContact took from
					// CUSTOM_PROTOCOL.
					values.put(Im.CUSTOM_PROTOCOL, item.keyName);
				}
				rows.add(values);
			}
		}
		replaceRows(contactId, Im.CONTENT_ITEM_TYPE, rows, cr);
	}

	public static void saveNickname(ContactItemInfo nickname, long contactId, ContentResolver cr) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		if (nickname != null && !StringUtils.isEmpty(nickname.content)) {
			ContentValues values = new ContentValues();
			values.put(Nickname.NAME, nickname.content);
			rows.add(values);
		}
		replaceRows(contactId, Nickname.CONTENT_ITEM_TYPE, rows, cr);
	}

	public static void saveNote(ContactItemInfo note, long contactId, ContentResolver cr) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		if (note != null && !StringUtils.isEmpty(note.content)) {
			ContentValues values = new ContentValues();
			values.put(Note.NOTE, note.content);
			rows.add(values);
		}
		replaceRows(contactId, Note.CONTENT_ITEM_TYPE, rows, cr);
	}

	/**
	 * Null items and items with empty content are skipped. Example: a phone of type TYPE_CUSTOM
	 * with keyName "Office" gives NUMBER, TYPE and LABEL="Office"; one of TYPE_MOBILE gives NUMBER
	 * and TYPE only, and any keyName is not written.
	 */
	private static List<ContentValues> typedRows(List<ContactItemInfo> items, String contentColumn,
			String typeColumn, String labelColumn, int customType) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		if (items == null) {
			return rows;
		}
		for (ContactItemInfo item : items) {
			if (item == null || StringUtils.isEmpty(item.content)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(contentColumn, item.content);
			values.put(typeColumn, item.type);
			if (item.type == customType) {
				values.put(labelColumn, item.keyName);
			}
			rows.add(values);
		}
		return rows;
	}

	/**
	 * 删除联系人某类数据的全部行，再写入 rows。
	 */
	private static void replaceRows(long contactId, String mimeType, List<ContentValues> rows,
			ContentResolver cr) {
		// Ids of 0 or below, such as the 0 from a failed insertContact, change nothing.
		if (contactId <= 0) {
			return;
		}
		try {
			ContentResolver resolver = resolver(cr);
			// The delete and inserts are separate calls, not a batch; an error after the delete
			// leaves the old rows gone and only the rows inserted so far.
			resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contactId), mimeType });
			for (ContentValues values : rows) {
				// The caller's ContentValues are mutated to carry the raw contact id and MIME
				// type.
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE, mimeType);
				resolver.insert(Data.CONTENT_URI, values);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
	}

	private static String avatarPath(long contactId) {
		// The directory string is joined to the id with no separator added.
		return AppDirs.systemHeadPicDir + contactId + ".jpg";
	}

	/**
	 * 头像写入系统通讯录，并在后台线程存为文件（updatePhotoUri 指向该文件）。
	 */
	public static void saveAvatar(Bitmap bitmap, long contactId) {
		if (bitmap == null || contactId <= 0) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 JPEG bytes become the single photo row, replacing any photo the contact had;
		// the default resolver is used.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		ContentValues values = new ContentValues();
		values.put(Photo.PHOTO, out.toByteArray());
		rows.add(values);
		replaceRows(contactId, Photo.CONTENT_ITEM_TYPE, rows, null);

		// The directory is created before the thread starts so the file write has somewhere to go.
		new File(AppDirs.systemHeadPicDir).mkdirs();
		new BitmapSaveThread(avatarPath(contactId), bitmap).start();
	}

	/**
	 * 联系人头像地址改为 saveAvatar 保存的文件。
	 */
	public static void updatePhotoUri(ContactInfo contact) {
		// The file URI is built whether or not the file exists yet; right after saveAvatar the
		// background write may still be running.
		contact.photoUri = Uri.fromFile(new File(avatarPath(contact.contactId))).toString();
	}

	/**
	 * starred is written as given to the raw contact with this id; no matching row updates
	 * nothing.
	 */
	public static void setStarred(long contactId, int starred) {
		try {
			ContentValues values = new ContentValues();
			values.put(RawContacts.STARRED, starred);
			resolver(null).update(RawContacts.CONTENT_URI, values, RawContacts._ID + "=?",
					new String[] { String.valueOf(contactId) });
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
	}

	public static void deleteContact(long contactId) {
		try {
			// Removes the raw contact by id; errors are logged only.
			resolver(null).delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?",
					new String[] { String.valueOf(contactId) });
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
	}

	// ---------------------------------------------------------------- 分组

	/**
	 * 全部分组（未删除），按 id 排序。
	 */
	public static List<SyncState> getGroups() {
		List<SyncState> groups = new ArrayList<SyncState>();
		Cursor cursor = null;
		try {
			// CONTENT_SUMMARY_URI provides SUMMARY_COUNT, the member count; groups marked deleted
			// are skipped.
			cursor = resolver(null).query(Groups.CONTENT_SUMMARY_URI, new String[] { Groups._ID,
					Groups.TITLE, Groups.SUMMARY_COUNT }, Groups.DELETED + "=0", null, Groups._ID);
			while (cursor != null && cursor.moveToNext()) {
				// selected is not set here, so it keeps its default.
				SyncState group = new SyncState();
				group.groupId = cursor.getLong(0);
				group.name = text(cursor, 1);
				group.memberCount = cursor.getInt(2);
				groups.add(group);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * 按名称找分组，没有时返回 null。
	 */
	public static SyncState findGroupByName(String name) {
		// Returns the first match in id order; names are never null thanks to text, and a null
		// name matches nothing.
		for (SyncState group : getGroups()) {
			if (group.name.equals(name)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * 新建分组，返回组 id，失败返回 0。
	 */
	public static Long createGroup(String name) {
		// GROUP_VISIBLE=1 creates the group as visible. The boxed result is never null: 0L on any
		// failure.
		try {
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, name);
			values.put(Groups.GROUP_VISIBLE, 1);
			Uri uri = resolver(null).insert(Groups.CONTENT_URI, values);
			if (uri != null) {
				return ContentUris.parseId(uri);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return 0L;
	}

	/**
	 * 把名称写到已有的分组上（分组改名），groupId 为文本形式的组 id，返回是否写入。
	 */
	public static boolean addGroup(String name, String groupId) {
		// groupId is bound as given; true only when at least one row was updated, false for an
		// unknown id or on error.
		try {
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, name);
			return resolver(null).update(Groups.CONTENT_URI, values, Groups._ID + "=?",
					new String[] { groupId }) > 0;
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return false;
	}

	/**
	 * 删除分组，返回分组是否存在（即是否删掉了）。
	 */
	public static boolean groupExists(long groupId) {
		// True only when the delete removed at least one group row; an unknown id or an error
		// gives false.
		try {
			return resolver(null).delete(Groups.CONTENT_URI, Groups._ID + "=?",
					new String[] { String.valueOf(groupId) }) > 0;
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return false;
	}

	/**
	 * 联系人加入分组（已在组内时不重复加入）。cr 可为 null。
	 */
	public static void addContactToGroup(long groupId, long contactId, ContentResolver cr) {
		// Example: adding raw contact 42 to group 7 twice writes one membership row, since the
		// second call finds it and returns.
		if (contactId <= 0) {
			return;
		}
		Cursor cursor = null;
		try {
			ContentResolver resolver = resolver(cr);
			cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID },
					Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND "
							+ GroupMembership.GROUP_ROW_ID + "=?",
					new String[] { String.valueOf(contactId), GroupMembership.CONTENT_ITEM_TYPE,
							String.valueOf(groupId) }, null);
			// The early return still closes the cursor through finally.
			if (cursor != null && cursor.getCount() > 0) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, contactId);
			values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			values.put(GroupMembership.GROUP_ROW_ID, groupId);
			resolver.insert(Data.CONTENT_URI, values);
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes only the membership row; the group and the contact remain.
	 */
	public static void removeContactFromGroup(long groupId, long contactId) {
		try {
			resolver(null).delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE
					+ "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
					new String[] { String.valueOf(contactId), GroupMembership.CONTENT_ITEM_TYPE,
							String.valueOf(groupId) });
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
	}

	// ---------------------------------------------------------------- 类型名称

	/**
	 * 号码类型：系统类型码到名称，按菜单顺序，最后一项为“自定义”。
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getPhoneTypes() {
		// LinkedHashMap keeps insertion order, which is the order type menus list the names in.
		if (phoneTypes == null) {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();
			map.put(Phone.TYPE_MOBILE, "手机");
			map.put(Phone.TYPE_HOME, "住宅");
			map.put(Phone.TYPE_WORK, "单位");
			map.put(Phone.TYPE_MAIN, "总机");
			map.put(Phone.TYPE_FAX_WORK, "单位传真");
			map.put(Phone.TYPE_FAX_HOME, "住宅传真");
			map.put(Phone.TYPE_PAGER, "寻呼机");
			map.put(Phone.TYPE_OTHER, "其他");
			map.put(Phone.TYPE_CUSTOM, "自定义");
			phoneTypes = map;
		}
		return phoneTypes;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getEmailTypes() {
		// Built once like getPhoneTypes; keys are Email type codes.
		if (emailTypes == null) {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();
			map.put(Email.TYPE_HOME, "个人");
			map.put(Email.TYPE_WORK, "单位");
			map.put(Email.TYPE_MOBILE, "手机");
			map.put(Email.TYPE_OTHER, "其他");
			map.put(Email.TYPE_CUSTOM, "自定义");
			emailTypes = map;
		}
		return emailTypes;
	}

	/**
	 * 即时消息按协议分类。
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getImTypes() {
		// Keyed by IM protocol codes, not Im.TYPE, matching how IM items store their type.
		if (imTypes == null) {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();
			map.put(Im.PROTOCOL_QQ, "QQ");
			map.put(Im.PROTOCOL_MSN, "MSN");
			map.put(Im.PROTOCOL_GOOGLE_TALK, "Google Talk");
			map.put(Im.PROTOCOL_SKYPE, "Skype");
			map.put(Im.PROTOCOL_ICQ, "ICQ");
			map.put(Im.PROTOCOL_AIM, "AIM");
			map.put(Im.PROTOCOL_YAHOO, "雅虎");
			map.put(Im.PROTOCOL_JABBER, "Jabber");
			map.put(Im.PROTOCOL_CUSTOM, "自定义");
			imTypes = map;
		}
		return imTypes;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getAddressTypes() {
		// Built once; keys are StructuredPostal type codes.
		if (addressTypes == null) {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();
			map.put(StructuredPostal.TYPE_HOME, "住宅");
			map.put(StructuredPostal.TYPE_WORK, "单位");
			map.put(StructuredPostal.TYPE_OTHER, "其他");
			map.put(StructuredPostal.TYPE_CUSTOM, "自定义");
			addressTypes = map;
		}
		return addressTypes;
	}

	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getCompanyTypes() {
		// Built once; keys are Organization type codes, with TYPE_CUSTOM last.
		if (companyTypes == null) {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();
			map.put(Organization.TYPE_WORK, "公司");
			map.put(Organization.TYPE_OTHER, "其他");
			map.put(Organization.TYPE_CUSTOM, "自定义");
			companyTypes = map;
		}
		return companyTypes;
	}
}
