/*
 * Stores blacklist entries in the "blacklist" table, keyed by userId, through the query, insert,
 * update and delete helpers inherited from SQLiteDatabaseWrapper. Reads copy each row's columns,
 * looked up by name, into BlacklistItem fields. Writes first query for the userId and then insert
 * or update. saveAll wraps many saveOrUpdate calls between one beginTransaction and
 * commitTransaction. Every method except deleteByUserId catches exceptions and returns an empty,
 * partial, null or zero result instead of throwing.
 */
package com.dorrerel.superphone.friends.blacklist2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.friends.entity.BlacklistItem;

import java.util.ArrayList;
import java.util.List;

public class BlacklistDao extends SQLiteDatabaseWrapper {

	public BlacklistDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}

	/**
	 * Returns every row in table order. Never returns null: with no rows the list is empty, and if
	 * a row fails to map, the rows read before it are still returned.
	 */
	public List<BlacklistItem> loadAll() {
		Cursor cursor = null;
		List<BlacklistItem> items = new ArrayList<BlacklistItem>();

		try {
			// Passing null for the columns and selection asks for all columns of all rows, so
			// every getColumnIndex lookup below can find its column.
			cursor = query("blacklist", null, null, null, null, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					BlacklistItem item = new BlacklistItem();

					item._id = cursor.getInt(cursor.getColumnIndex("_id"));
					item.userId = cursor.getString(cursor
							.getColumnIndex("userId"));

					item.name = cursor
							.getString(cursor.getColumnIndex("name"));
					item.mobile = cursor.getString(cursor
							.getColumnIndex("mobile"));
					item.imageurl = cursor.getString(cursor
							.getColumnIndex("imageurl"));
					item.imageurl_large = cursor.getString(cursor
							.getColumnIndex("imageurl_large"));
					item.addtime = cursor.getString(cursor
							.getColumnIndex("addtime"));
					item.birthday = cursor.getString(cursor
							.getColumnIndex("birthday"));
					item.islunar = cursor.getString(cursor
							.getColumnIndex("islunar"));
					item.online = cursor.getString(cursor
							.getColumnIndex("online"));

					item.remark = cursor.getString(cursor
							.getColumnIndex("remark"));

					item.sign = cursor
							.getString(cursor.getColumnIndex("sign"));
					item.mobile_format1 = cursor.getString(cursor
							.getColumnIndex("mobile_format1"));
					item.mobile_format2 = cursor.getString(cursor
							.getColumnIndex("mobile_format2"));

					items.add(item);

				} while (cursor.moveToNext());
			}
			// The cursor is closed on the normal path here and in the catch block, so it is
			// released whether or not the loop throws.
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;

	}

	/**
	 * Returns null when no row has this userId or when the query throws.
	 */
	public BlacklistItem findByUserId(String userId) {
		BlacklistItem item = null;
		Cursor cursor = null;

		try {
			cursor = query("blacklist", null, "userId=?",
					new String[] { userId }, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// every matching row is read; the last one is returned
					do {
						item = new BlacklistItem();
						item._id = cursor.getInt(cursor.getColumnIndex("_id"));
						item.userId = cursor.getString(cursor
								.getColumnIndex("userId"));

						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
						item.mobile = cursor.getString(cursor
								.getColumnIndex("mobile"));
						item.imageurl = cursor.getString(cursor
								.getColumnIndex("imageurl"));
						item.imageurl_large = cursor.getString(cursor
								.getColumnIndex("imageurl_large"));
						item.addtime = cursor.getString(cursor
								.getColumnIndex("addtime"));
						item.birthday = cursor.getString(cursor
								.getColumnIndex("birthday"));
						item.islunar = cursor.getString(cursor
								.getColumnIndex("islunar"));
						item.online = cursor.getString(cursor
								.getColumnIndex("online"));
						item.remark = cursor.getString(cursor
								.getColumnIndex("remark"));
						item.sign = cursor.getString(cursor.getColumnIndex("sign"));
						item.mobile_format1 = cursor.getString(cursor
								.getColumnIndex("mobile_format1"));

						item.mobile_format2 = cursor.getString(cursor
								.getColumnIndex("mobile_format2"));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}

		return item;
	}

	/**
	 * Inserts when no row has item.userId and otherwise overwrites that row. The result is the
	 * value from insert on the insert path. It stays 0 after an update, on any exception, or if
	 * the query returns no cursor, so 0 does not tell callers which of these happened.
	 */
	public long saveOrUpdate(BlacklistItem item) {
		long id = 0;

		Cursor cursor = null;
		try {

			cursor = query("blacklist", null, "userId=?",
					new String[] { item.userId }, null, null, null, null);

			if (cursor != null) {
				// A new cursor sits before the first row, so moveToNext here acts like
				// moveToFirst: false means no matching row exists.
				if (!cursor.moveToNext()) {
					ContentValues cv = new ContentValues();
					cv.put("userId", item.userId);
					cv.put("name", item.name);
					cv.put("mobile", item.mobile);
					cv.put("imageurl", item.imageurl);
					cv.put("imageurl_large", item.imageurl_large);
					cv.put("addtime", item.addtime);
					cv.put("birthday", item.birthday);
					cv.put("islunar", item.islunar);
					cv.put("online", item.online);

					cv.put("remark", item.remark);

					cv.put("sign", item.sign);
					cv.put("mobile_format1", item.mobile_format1);
					cv.put("mobile_format2", item.mobile_format2);
					id = insert("blacklist", cv);
				} else {

					// userId is left out because it is the match key in the where clause and
					// already holds the same value.
					ContentValues cv = new ContentValues();

					cv.put("name", item.name);
					cv.put("mobile", item.mobile);
					cv.put("imageurl", item.imageurl);
					cv.put("imageurl_large", item.imageurl_large);
					cv.put("addtime", item.addtime);
					cv.put("birthday", item.birthday);
					cv.put("islunar", item.islunar);
					cv.put("online", item.online);

					cv.put("remark", item.remark);

					cv.put("sign", item.sign);
					cv.put("mobile_format1", item.mobile_format1);
					cv.put("mobile_format2", item.mobile_format2);
					update("blacklist", cv, "userId=?",
							new String[] { item.userId });
				}
			}
		} catch (Exception e) {
			id = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return id;
	}

	/**
	 * saveOrUpdate catches its own exceptions, so one failing item does not stop the loop. Only an
	 * exception outside it, such as from the transaction calls or a null list, skips the remaining
	 * items, and that exception is swallowed.
	 */
	public void saveAll(List<BlacklistItem> items) {
		try {
			beginTransaction();
			for (BlacklistItem item : items) {
				saveOrUpdate(item);
			}
			commitTransaction();
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every row matching userId and returns the wrapper's delete result unchanged. Unlike
	 * the other methods, it does not catch exceptions.
	 */
	public int deleteByUserId(String userId) {
		return delete("blacklist", "userId=?", new String[] { userId });
	}
}
