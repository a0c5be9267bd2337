/*
 * Records message ids in the messageDB table so callers can tell whether an id was already seen.
 * hasMessage checks for a row with that messageid, and insertMessage adds one.
 */
package com.dorrerel.superphone.dial.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;

public class MessageDao extends SQLiteDatabaseWrapper {
	public MessageDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}

	public boolean hasMessage(String id) {
		Cursor cursor = null;
		try {
			cursor = super.query("messageDB", null, "messageid=?", new String[] { id }, null, null, null, null);
			boolean hasMessage = false;
			if (cursor != null) {
				// Any row count above zero means present. A SQLiteException also yields false, the
				// same as not found.
				hasMessage = cursor.getCount() > 0;
			}
			return hasMessage;
		}catch(SQLiteException e){
			
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	public boolean insertMessage(String id) {
		ContentValues cv = new ContentValues();
		cv.put("messageid", id);
		long row = insert("messageDB", cv);
		// Only a row id above zero is reported as success.
		return (row > 0);
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
