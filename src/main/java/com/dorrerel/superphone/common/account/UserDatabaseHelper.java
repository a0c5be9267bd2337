/*
 * Defines one SQLite database per user, named from the username, at schema version 13. It holds
 * friends, call records, messages, alarms, call counts, a blacklist and ad info. getInstance keeps
 * one helper per username in a static map, and DatabaseManager opens each through
 * getReadableDatabase, which triggers onCreate on a new file or onUpgrade on an older one.
 * onCreate builds the whole current schema, and onUpgrade brings older files forward step by step.
 */
package com.dorrerel.superphone.common.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class UserDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Keyed by username. Only the synchronized getInstance reads or writes it.
	 */
	private static Map<String, UserDatabaseHelper> instances = new HashMap<String, UserDatabaseHelper>();
	
	/**
	 * A repeat call with the same username returns the first helper, and the context given in
	 * later calls is not used.
	 */
	public synchronized static UserDatabaseHelper getInstance(Context context, String username) {
		if(instances.get(username) == null) {
			UserDatabaseHelper instance = new UserDatabaseHelper(context, username);
			instances.put(username, instance);
		}
		return instances.get(username);
	}
	
	/**
	 * @param username 将用户名作为数据库名称，以区分不同用户数据库
	 */
	private UserDatabaseHelper(Context context, String username) {
		// The file name is the username followed by "user.db", so "u1" gives "u1user.db". A null
		// username concatenates to "nulluser.db".
		super(context, username + "user.db", null, 13);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS friend ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userId VARCHAR,"
			+ "username VARCHAR,"
			+ "phoneNum1 VARCHAR,"
			+ "phoneNum2 VARCHAR,"
			+ "phoneNum3 VARCHAR,"
			+ "addFriendTimestamp VARCHAR,"
			+ "isNew INTEGER DEFAULT (0),"
			+ "vip INTEGER DEFAULT (0),"
			+ "nickname VARCHAR,"
			+ "headPicUrl VARCHAR,"
			+ "smallHeadPicUrl VARCHAR,"
			+ "signature VARCHAR,"
			+ "sex INTEGER DEFAULT (0),"
			+ "area VARCHAR,"
			+ "birthday VARCHAR,"
			+ "constellation VARCHAR,"
			+ "mappingContactShowName VARCHAR,"
			+ "remark VARCHAR,"
			+ "friendType INTEGER DEFAULT (0),"
			+ "islunar INTEGER DEFAULT (0)"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ptopCallRecords ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "callid VARCHAR,"
			+ "distinct_id VARCHAR,"
			+ "userid VARCHAR,"
			+ "phone VARCHAR,"
			+ "nickname VARCHAR,"
			+ "calltype VARCHAR,"
			+ "mediatype VARCHAR,"
			+ "status VARCHAR,"
			+ "starttime VARCHAR,"
			+ "accepttime VARCHAR,"
			+ "endtime VARCHAR,"
			+ "address VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS messageDB ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "messageid VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS messageinfo ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "msgID VARCHAR,"
			+ "showName VARCHAR,"
			+ "state INTEGER,"
			+ "commType INTEGER,"
			+ "body VARCHAR,"
			+ "createTime VARCHAR,"
			+ "msgSendType VARCHAR,"
			+ "m_localFileName VARCHAR,"
			+ "m_fileLength VARCHAR,"
			+ "ack INTEGER,"
			+ "userid VARCHAR"	
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS eventalarm("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "toType VARCHAR,"
			+ "toContactKey VARCHAR,"
			+ "toUserId VARCHAR,"
			+ "type INTEGER,"
			+ "note VARCHAR,"
			+ "isread INTEGER,"
			+ "oriTimestamp VARCHAR,"
			+ "nextTimestamp VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS calltimes("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "phone VARCHAR,"
			+ "times INTEGER"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS blacklist("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userId VARCHAR,"
			+ "name VARCHAR,"
			+ "mobile VARCHAR,"
			+ "imageurl VARCHAR,"
			+ "imageurl_large VARCHAR,"
			+ "mobile_format1 VARCHAR,"
			+ "mobile_format2 VARCHAR,"
			+ "remark VARCHAR,"
			+ "islunar VARCHAR,"
			+ "online VARCHAR,"
			+ "birthday VARCHAR,"
			+ "sign VARCHAR,"
			+ "addtime VARCHAR"
			+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS adinfo("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id VARCHAR,"
			+ "url VARCHAR,"
			+ "duration VARCHAR,"
			+ "type VARCHAR,"
			+ "content VARCHAR,"
			+ "failtime VARCHAR"
			+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The constructor passes version 13, so newVersion is always 13 here. Any block that tests
		// newVersion == 13 therefore runs on every upgrade, whatever oldVersion is. IF NOT EXISTS
		// makes it change nothing when eventalarm and messageinfo already exist.
		if (oldVersion < 6 || newVersion == 13) {
			db.execSQL("CREATE TABLE IF NOT EXISTS eventalarm("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "toType VARCHAR,"
					+ "toContactKey VARCHAR,"
					+ "toUserId VARCHAR,"
					+ "type INTEGER,"
					+ "note VARCHAR,"
					+ "isread INTEGER,"
					+ "oriTimestamp VARCHAR,"
					+ "nextTimestamp VARCHAR"
					+ ");");
			db.execSQL("CREATE TABLE IF NOT EXISTS messageinfo ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msgID VARCHAR,"
					+ "showName VARCHAR," + "state INTEGER,"
					+ "commType INTEGER,"
					+ "body VARCHAR," + "createTime VARCHAR,"
					+ "msgSendType VARCHAR,"
					+ "m_localFileName VARCHAR," + "m_fileLength VARCHAR,"
					+ "ack INTEGER," + "userid VARCHAR"
					+ ");");
		}
		// Uses <= 6, unlike the strict comparisons around it. Like the block above, it runs on
		// every upgrade, and it drops groupInfoDB with its rows if that table is present.
		if (oldVersion <= 6 || newVersion == 13) {
			db.execSQL("drop table if exists groupInfoDB");
		}
		// The ALTER runs only when the friend table's CREATE text lacks smallHeadPicUrl.
		if (oldVersion < 4) {
			if (!columnExists(db, "friend", "smallHeadPicUrl")) {
				db.execSQL("ALTER TABLE friend ADD smallHeadPicUrl VARCHAR");
			}
		}
		if (oldVersion < 7) {
			// This ALTER has no columnExists check and relies on oldVersion alone to mean that
			// islunar is missing.
			db.execSQL("ALTER TABLE friend ADD islunar Integer DEFAULT (0)");
		}
		
		if (oldVersion < 8) {
			db.execSQL("CREATE TABLE IF NOT EXISTS calltimes("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "phone VARCHAR,"
					+ "times INTEGER"
					+ ");");
		}
		
		if (oldVersion < 9) {
			db.execSQL("CREATE TABLE IF NOT EXISTS blacklist("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId VARCHAR,"
				+ "name VARCHAR,"
				+ "mobile VARCHAR,"
				+ "imageurl VARCHAR,"
				+ "imageurl_large VARCHAR,"
				+ "mobile_format1 VARCHAR,"
				+ "mobile_format2 VARCHAR,"
				+ "remark VARCHAR,"
				+ "islunar VARCHAR,"
				+ "online VARCHAR,"
				+ "birthday VARCHAR,"
				+ "sign VARCHAR,"
				+ "addtime VARCHAR"
				+ ");");
			
			// friendType and vip are added in the version-9 step after blacklist is created. Both
			// default to 0, so existing friend rows read 0.
			db.execSQL("ALTER TABLE friend ADD friendType Integer DEFAULT (0)");
			db.execSQL("ALTER TABLE friend ADD vip Integer DEFAULT (0)");
		}
		
		if(oldVersion < 10) {
			db.execSQL("CREATE TABLE IF NOT EXISTS adinfo("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id VARCHAR,"
				+ "url VARCHAR,"
				+ "duration VARCHAR,"
				+ "type VARCHAR,"
				+ "content VARCHAR,"
				+ "failtime VARCHAR"
				+ ");");
		}
		
		// For example, a file at version 10 runs this step and the two below, besides the blocks
		// that run on every upgrade. type and content are added to adinfo if columnExists does not
		// find them, and then address is added to ptopCallRecords.
		if(oldVersion < 11) {
			if (!columnExists(db, "adinfo", "type")) {
				db.execSQL("ALTER TABLE adinfo ADD type VARCHAR");
			}
		}
		
		if(oldVersion < 12) {
			if (!columnExists(db, "adinfo", "content")) {
				db.execSQL("ALTER TABLE adinfo ADD content VARCHAR");
			}
		}
		
		// onUpgrade runs only when the stored version is below 13 and newVersion is 13, so this
		// address check happens on each upgrade.
		if(oldVersion < 13 || newVersion == 13) {
			if (!columnExists(db, "ptopCallRecords", "address")) {
				db.execSQL("ALTER TABLE ptopCallRecords ADD address VARCHAR");
			}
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
	        // Matches a sqlite_master row whose name equals the table and whose CREATE text
	        // contains the column name, e.g. "%address%".
	        cursor = readableDb.rawQuery( "select * from sqlite_master where name = ? and sql like ?", new String[]{tableName , "%" + columnName + "%"} ) ;
	        result = null != cursor && cursor.moveToFirst() ;
	     }catch (Exception e) {
	     }finally{
	        if(null != cursor){
	           // Closing in finally releases the cursor even when rawQuery or moveToFirst throws.
	           cursor.close() ;
	        }
	     }
	      
	     return result ;
	}
}
