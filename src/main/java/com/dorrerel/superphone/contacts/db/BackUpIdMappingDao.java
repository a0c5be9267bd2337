/*
 * Stores pairs linking a cloud backup ID to a local ID in the backupIdMapping table and looks the
 * local ID up again. saveIdMapping only inserts, so one cloudId can gather several rows, and
 * getLocalId reads the newest of them.
 */
package com.dorrerel.superphone.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.common.file.AppLogs;

/**
 * 数据库存储与云端联系人的ID
 * 
 * 
 */
public class BackUpIdMappingDao extends SQLiteDatabaseWrapper {

	public BackUpIdMappingDao(SQLiteDatabase database, Context context) {
		super(database, context);
	}

	/**
	 * 根据云端ID获取本地的备份ID
	 * 
	 * @param cloudId
	 *            云端备份的ID
	 */
	public String getLocalId(String cloudId) {

		Cursor cursor = null;
		try {
			String columns[] = null;
			String exrItem = "cloudId = ?";
			String where[] = { cloudId };
			// Sorting by _id descending puts the most recently inserted mapping first, so it is
			// the one returned.
			cursor = query("backupIdMapping", columns, exrItem, where,
					null, null, "_id desc", null);
			if (cursor != null && cursor.moveToNext()) {

				String localId = cursor.getString(2);
				return localId;
			}

		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		// An empty string, not null, means no mapping was found or the query failed.
		return "";
	}

	/**
	 * 保存（插入）对应关系信息
	 */
	public long saveIdMapping(String cloudId, String localId) {

		ContentValues values = new ContentValues();
		values.put("cloudId", cloudId);
		values.put("localId", localId);

		return insert("backupIdMapping", values);
	}
}
