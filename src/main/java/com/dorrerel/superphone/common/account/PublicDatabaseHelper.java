/*
 * Defines the shared public.db database, at schema version 10, for data not tied to one user:
 * contacts, phone numbers, user records, resources, backup id mappings and download records. One
 * helper instance is kept. SQLiteOpenHelper calls onCreate for a new file, or onUpgrade when the
 * stored version is below 10. A new file gets the full current schema at once, while onUpgrade
 * applies each missed version's changes in ascending order.
 */
package com.dorrerel.superphone.common.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存全局，且与用户无关数据的表使用此数据库
 * 
 */
public class PublicDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and reused after that, so all callers share one helper
	 * and its connection.
	 */
	private static PublicDatabaseHelper instance = null;
	
	public synchronized static PublicDatabaseHelper getInstance(Context context) {
		if(instance == null) {
			instance = new PublicDatabaseHelper(context);
		}
		return instance;
	}
	
	private PublicDatabaseHelper(Context context) {
		// Raising this version number is what makes onUpgrade run on existing files, with
		// newVersion equal to this value.
		super(context, "public.db", null, 10);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS contact ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "contactId VARCHAR,"
			+ "contactType VARCHAR,"
			+ "groupIds VARCHAR,"
			+ "starred INTEGER DEFAULT (0),"
			+ "contactShowName VARCHAR,"
			+ "contactPinyinFistLetter VARCHAR,"
			+ "contactAddTimestamp VARCHAR,"
			+ "photoThumbnailUri VARCHAR,"
			+ "photoUri VARCHAR,"
			+ "ifHasUploaded INTEGER DEFAUL (0),"
			+ "version INTEGER"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS contactPhoneNum ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "type INTEGER,"
			+ "typeName VARCHAR,"
			+ "contactKey VARCHAR,"
			+ "contactPhoneNumer VARCHAR,"
			+ "dorrerelFriendId VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS dorrerelUser ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userId VARCHAR,"
			+ "username VARCHAR,"
			+ "phoneNum1 VARCHAR,"
			+ "phoneNum2 VARCHAR,"
			+ "phoneNum3 VARCHAR,"
			+ "addTimestamp VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS myuserdb ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "loginUsername VARCHAR,"
			+ "userID VARCHAR,"
			+ "userType VARCHAR,"
			+ "userToken VARCHAR,"
			+ "userPassword VARCHAR,"
			+ "userCountry VARCHAR,"
			+ "allowed VARCHAR,"
			+ "allupload VARCHAR,"
			+ "loginTime VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS resourceDB ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "resourId VARCHAR,"
			+ "isNew INTEGER,"
			+ "resourName VARCHAR,"
			+ "keyboardImgIds VARCHAR,"
			+ "logoImageUrl VARCHAR,"
			+ "resourState INTEGER,"
			+ "resourType INTEGER," 
			+ "downloadUrl VARCHAR,"
			+ "filesize VARCHAR,"
			+ "downloadPercent INTEGER,"
			+ "lockTip VARCHAR,"
			+ "vip VARCHAR,"
			+ "fileMd5 VARCHAR,"
			+ "isUse INTEGER,"
			+ "preview VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS backupIdMapping("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cloudId VARCHAR,"
			+ "localId VARCHAR"
			+ ");");
		
		// Created here and in the version-10 upgrade step with the same definition and indexes, so
		// a new file and an upgraded one end with the same table.
		db.execSQL("CREATE TABLE IF NOT EXISTS system_download_records("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "appId VARCHAR(255),"
				+ "downloadId VARCHAR(255)"
				+ ");");
		
		db.execSQL("CREATE INDEX sdr_downloadId_index ON system_download_records(downloadId);"); 
		db.execSQL("CREATE INDEX sdr_appId_index ON system_download_records(appId);");  
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step tests oldVersion alone and none returns early, so an old file passes through
		// every later step. For example, upgrading from 5 adds keyboardImgIds, preview,
		// backupIdMapping, vip and the download table with its indexes, in that order.
		if(oldVersion < 5) {
			// The version column is added only when columnExists finds no mention of it, so the
			// step is skipped for a contact table that already has it.
			if(!columnExists(db, "contact", "version")) {
				db.execSQL("ALTER TABLE contact ADD version INTEGER");
			}
		}
		
		if(oldVersion < 6) {
			db.execSQL("ALTER TABLE resourceDB ADD keyboardImgIds VARCHAR");
		}
		
		if(oldVersion < 7) {
			db.execSQL("ALTER TABLE resourceDB ADD preview VARCHAR");
		}
		
		if(oldVersion < 8) {
			db.execSQL("CREATE TABLE IF NOT EXISTS backupIdMapping("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "cloudId VARCHAR,"
					+ "localId VARCHAR"
					+ ");");
		}

		if(oldVersion < 9) {
			db.execSQL("ALTER TABLE resourceDB ADD vip VARCHAR");
		}
		
		if(oldVersion < 10) {
			db.execSQL("CREATE TABLE IF NOT EXISTS system_download_records("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "appId VARCHAR(255),"
					+ "downloadId VARCHAR(255)"
					+ ");");
			
			db.execSQL("CREATE INDEX sdr_downloadId_index ON system_download_records(downloadId);"); 
			db.execSQL("CREATE INDEX sdr_appId_index ON system_download_records(appId);");  
		}
	}
	
	/**
	 * Check column exists: looks for the column name in the table's CREATE statement.
	 * Any exception while querying yields false.
	 */
	public boolean columnExists(SQLiteDatabase readableDb, String tableName, String columnName) {
		boolean result = false ;
	     Cursor cursor = null ;
	     try{
	        // The pattern wraps the column name in wildcards, e.g. "%version%", and the row's name
	        // must also equal the table name. SQLite LIKE ignores ASCII case.
	        cursor = readableDb.rawQuery( "select * from sqlite_master where name = ? and sql like ?", new String[]{tableName , "%" + columnName + "%"} ) ;
	        // moveToFirst is true only if at least one matching row exists.
	        result = null != cursor && cursor.moveToFirst() ;
	     }catch (Exception e) {
	     }finally{
	        // The cursor is closed whether the query succeeded or threw.
	        if(null != cursor){
	           cursor.close() ;
	        }
	     }
	      
	     return result ;
	}
}
