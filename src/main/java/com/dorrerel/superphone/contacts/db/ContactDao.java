/*
 * Reads and writes contacts in two tables: contact holds one row per contact, and contactPhoneNum
 * holds its numbers, linked by a contactKey made of the contact's type followed by its id.
 * getContactList joins the tables and folds the joined rows back into one ContactInfo per contact
 * with its phone list. saveContact upserts the contact row by id and type and rewrites its phone
 * rows; saveContacts and replaceAllContacts run it for many contacts inside one transaction. The
 * other methods delete a contact or update one column and return the affected row count, or 0 on
 * failure.
 */
package com.dorrerel.superphone.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库存储与读取联系人：联系人信息表 contact，联系人电话表 contactPhoneNum
 */
public class ContactDao extends SQLiteDatabaseWrapper {

    public ContactDao(SQLiteDatabase database, Context context) {
        super(database, context);
    }

    /**
     * 获取联系人列表信息
     */
    public List<ContactInfo> getContactList() {

        Cursor cursor = null;
        Map<String, ContactInfo> contactMaps = new HashMap<String, ContactInfo>();
        List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        try {
            // The left join keeps contacts that have no phone row, and a contact with several
            // numbers appears once per number.
            String sql = "SELECT a.*,b.* FROM contact a LEFT JOIN contactPhoneNum b ON a.contactType||a.contactId=b.contactKey";
            cursor = rawQuery(sql, (String[]) null);

            if (cursor != null && cursor.moveToFirst()) {

                // a.*
                do {
                    // Rows are grouped by a key of contactType followed by contactId, built like
                    // the join's a.contactType||a.contactId; the first row for a contact creates
                    // it and later rows only add numbers, while contactInfos keeps first-seen
                    // order.
                    ContactInfo contactInfo = contactMaps.get("" + cursor.getInt(2) + cursor.getLong(1));
                    if (contactInfo == null) {

                        contactInfo = new ContactInfo();
                        // Columns 0 to 11 come from the contact table and are read by fixed
                        // position, so they depend on that table's column order.
                        contactInfo.contactAddTimestamp = cursor.getLong(7);
                        contactInfo.contactId = cursor.getLong(1);
                        contactInfo.contactPinyinFistLetter = cursor.getString(6);
                        contactInfo.contactShowName = cursor.getString(5);
                        contactInfo.contactType = cursor.getInt(2);
                        contactInfo.starred = cursor.getInt(4);
                        contactInfo.ifHasUploaded = cursor.getInt(10);
                        contactInfo.photoUri = cursor.getString(9);
                        contactInfo.phoneList = new ArrayList<ContactItemInfo>();
                        contactInfo.version = cursor.getInt(11);

                        contactInfos.add(contactInfo);
                        contactMaps.put(contactInfo.getContactKey(), contactInfo);
                    } else {

                        contactInfo = contactMaps.get("" + cursor.getInt(2) + cursor.getLong(1));
                    }

                    // b.*
                    if (cursor.getString(12) != null
                            && cursor.getInt(12) != 0) {

                        ContactItemInfo phoneInfo = new ContactItemInfo();
                        phoneInfo.itemInfoType = ContactItemInfo.ItemInfoType.PHONE;
                        phoneInfo.type = cursor.getInt(13);
                        phoneInfo.keyName = cursor.getString(14);
                        phoneInfo.content = cursor.getString(16);
                        phoneInfo.dorrerelFriendId = cursor.getInt(17);

                        contactInfo.phoneList.add(phoneInfo);
                    }
                } while (cursor.moveToNext());
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfos;
    }

    /**
     * 删除通讯录联系人
     * 
     * @param contactInfo
     *            联系人信息
     */
    public int deleteContact(ContactInfo contactInfo) {

        int rst = 0;
        try {

            // Phone rows go first, keyed by contactKey; the returned count covers only the deleted
            // contact rows.
            this.delete("contactPhoneNum", "contactKey=?", new String[] { contactInfo.getContactKey() });
            rst = this.delete("contact", "contactId=? and contactType=?", new String[] { "" + contactInfo.contactId, "" + contactInfo.contactType });
        } catch (Exception e) {
            AppLogs.logStackTrace(e);
        }

        return rst;
    }

    /**
     * 替换原来所有数据库的数据
     */
    public void replaceAllContacts() {

        try {
            // Works on a copy of the app-wide contact list and upserts each entry through
            // saveContact inside one transaction; rows for contacts absent from the copy are left
            // as they are.
            List<ContactInfo> contactInfos = AppState.getContactsCopy();
            this.beginTransaction();
            for (ContactInfo contactInfo : contactInfos) {
                saveContact(contactInfo);
            }
            this.commitTransaction();

        } catch (Exception e) {

        }

    }

    /**
     * 保存（插入）所有原有联系人信息
     * 
     * @param contactInfos
     *            联系人列表
     */
    public void saveContacts(List<ContactInfo> contactInfos) {

        try {
            // All saves run inside a single transaction opened here and committed after the last
            // contact.
            this.beginTransaction();
            for (int i = 0; i < contactInfos.size(); i++) {

                ContactInfo contactInfo = contactInfos.get(i);
                saveContact(contactInfo);
            }
            this.commitTransaction();

        } catch (Exception e) {

        }

    }

    /**
     * 更新是否星标联系人
     * 
     * @param contactId
     *            联系人ID
     * @param starredStatus
     *            星标状态
     */
    public int updateStarred(long contactId, int starredStatus) {

        int rst = 0;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("starred", starredStatus);
            // Only rows with contactType 0 are matched, whatever type the contact has.
            rst = this.update("contact", initialValues, "contactId=? and contactType=?", new String[] { "" + contactId, "0" });
        } catch (Exception e) {
            AppLogs.logStackTrace(e);
        }

        return rst;
    }

    /**
     * 更新是否已上传的状态
     * 
     * @param contactInfo
     *            联系人信息
     */
    public long updateUploadStatus(ContactInfo contactInfo) {

        long rst = 0;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("ifHasUploaded", contactInfo.ifHasUploaded);

            // The row is matched by the contact's own id and type, unlike updateStarred.
            rst = this.update("contact", initialValues, "contactId=? and contactType=?",
                    new String[] { "" + contactInfo.contactId, "" + contactInfo.contactType });
        } catch (Exception e) {
            AppLogs.logStackTrace(e);
        }

        return rst;
    }

    /**
     * 保存（插入）联系人信息
     * 
     * @param contactInfo
     *            联系人信息
     */
    public long saveContact(ContactInfo contactInfo) {

        // Returns the result of the update or insert of the contact row, or 0 for a null contact
        // or a failure before that write.
        long rst = 0;
        if (contactInfo != null) {

            Cursor cursor = null;
            try {

                // 更新电话信息
                this.delete("contactPhoneNum", "contactKey=?", new String[] { contactInfo.getContactKey() });

                // 更新联系人信息
                ContentValues initialValues = new ContentValues();
                // Phone rows for this key were deleted just above and are reinserted at the end,
                // so saving the same contact twice does not duplicate numbers.
                initialValues.put("contactId", contactInfo.contactId + "");
                initialValues.put("contactType", contactInfo.contactType + "");
                initialValues.put("starred", contactInfo.starred);
                initialValues.put("contactShowName", contactInfo.contactShowName);
                // An empty pinyin initial becomes "#", written back into the passed contact as
                // well; the pinyin comparators sort "#" after A to Z.
                if (StringUtils.isEmpty(contactInfo.contactPinyinFistLetter)) {

                    contactInfo.contactPinyinFistLetter = "#";
                }
                initialValues.put("contactPinyinFistLetter", contactInfo.contactPinyinFistLetter);
                initialValues.put("contactAddTimestamp", contactInfo.contactAddTimestamp);
                initialValues.put("photoUri", contactInfo.photoUri);
                initialValues.put("ifHasUploaded", contactInfo.ifHasUploaded);
                initialValues.put("version", contactInfo.version);

                // 查询是否存在
                cursor = this.query("contact", null, "contactId=? and contactType=?",
                        new String[] { "" + contactInfo.contactId, "" + contactInfo.contactType }, null, null, null, null);
                // An existing row is updated through its _id from column 0; when the id and type
                // match no row, a new one is inserted.
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        rst = this.update("contact", initialValues, "_id=?", new String[] { cursor.getString(0) });
                    } else {

                        rst = this.insert("contact", initialValues);
                    }
                }

                // 保存号码
                for (ContactItemInfo contactNumInfo : contactInfo.phoneList) {

                    // Numbers with empty content get no phone row.
                    if (!contactNumInfo.content.equals("")) {

                        ContentValues NumValues = new ContentValues();
                        NumValues.put("type", contactNumInfo.type);
                        NumValues.put("typeName", contactNumInfo.keyName);
                        NumValues.put("contactKey", contactInfo.getContactKey());
                        NumValues.put("contactPhoneNumer", contactNumInfo.content);
                        // dorrerelFriendId is stored as text.
                        NumValues.put("dorrerelFriendId", "" + contactNumInfo.dorrerelFriendId);

                        this.insert("contactPhoneNum", NumValues);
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

        return rst;
    }
}
