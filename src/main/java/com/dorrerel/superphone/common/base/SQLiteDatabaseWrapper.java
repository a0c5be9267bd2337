/*
 * Thin wrapper over an open SQLiteDatabase, which is passed in together with a Context kept for
 * subclasses. The data calls are synchronized on the wrapper, so one wrapper runs them one at a
 * time; beginTransaction and commitTransaction are not synchronized.
 */
package com.dorrerel.superphone.common.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteDatabaseWrapper {
	private SQLiteDatabase db;
	protected Context context;

	public SQLiteDatabaseWrapper(SQLiteDatabase database, Context context) {
		this.db = database;
		this.context = context;
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	/**
	 * Must follow beginTransaction on the same thread. It marks the transaction successful before
	 * ending it, so the changes are kept.
	 */
	public void commitTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public synchronized Long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 if SQLite reports an error; the boxed Long is never null.
		return db.insert(table, null, values);
	}

	public synchronized int delete(String table, String where, String[] whereargs) {
		return db.delete(table, where, whereargs);
	}

	public synchronized int update(String table, ContentValues values, String where, String[] whereargs) {
		return db.update(table, values, where, whereargs);
	}

	public synchronized Cursor query(String table, String[] columns, String where, String[] whereargs, String groupby, String having, String orderby, String limit) {
		return db.query(table, columns, where, whereargs, groupby, having, orderby, limit);
	}

	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public synchronized void execSQL(String sql) {
		db.execSQL(sql);
	}

}
