/*
 * Hands out open SQLite databases from one process-wide manager, which is created lazily with the
 * application context. The shared database comes from PublicDatabaseHelper and each named per-user
 * database from UserDatabaseHelper. Each is opened once through getReadableDatabase, which runs
 * the helper's create or upgrade step, and is then cached.
 */
package com.dorrerel.superphone.common.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
	private static DatabaseManager instance = null;
	private SQLiteDatabase database;
	private Context context = null;
	/**
	 * Cache keyed by the name passed to getDatabase, so repeated calls with one name reuse one
	 * open handle.
	 */
	private Map<String, SQLiteDatabase> databases = null;
	
	private DatabaseManager(Context context) {
		this.databases = new HashMap<String, SQLiteDatabase>();
		this.context = context;
	}
	
	public static DatabaseManager getInstance() {
		if(instance == null) {
			instance = new DatabaseManager(SuperphoneApplication.getAppContext());
		}
		
		return instance;
	}
	
	public synchronized SQLiteDatabase getDefaultDatabase() {
		if(database == null) {
			database = PublicDatabaseHelper.getInstance(context).getReadableDatabase();
		}

		return database;
	}
	
	public synchronized SQLiteDatabase getDatabase(String databaseName) {
		if(databases.get(databaseName) == null) {
			SQLiteDatabase database = UserDatabaseHelper.getInstance(context, databaseName)
					.getReadableDatabase();
			databases.put(databaseName, database);
		}
		return databases.get(databaseName);
	}
}
