/*
 * Opens the app's settings SQLite database through SQLiteOpenHelper and keeps its schema current.
 * A fresh install runs onCreate, which builds the user, IP filter and one-touch number tables,
 * seeds default one-touch rows and creates member_privilege. An existing file with a lower stored
 * version runs onUpgrade instead, which adds columns and tables step by step.
 */
package com.dorrerel.superphone.more.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrerel.superphone.more.entity.IpFilterSchema;
import com.dorrerel.superphone.more.entity.OneTouchNumber;
import com.dorrerel.superphone.more.entity.UserInfo;

/**
 * 
 * @ClassName: DatabaseHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** 数据库名称参数 */
    private static String dbName = "dorrerel_setting.db";

    /** 数据库版本参数 */
    private static int dbVersion = 9;

	/**
	 * The name and version go to the helper. Raising dbVersion is what makes Android call
	 * onUpgrade on devices holding an older file, so it must move together with a new branch
	 * there.
	 */
	public DatabaseHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(UserInfo.createTableSql());
		db.execSQL(IpFilterSchema.getCreateTableSql());
		db.execSQL(OneTouchNumber.getCreateTableSql());
		// Default rows go in right after their table exists, inside the same create pass.
		OneTouchNumber.insertDefaultRows(db);
        String create_table_sql = "create table if not exists member_privilege"
            + "(_id integer primary key autoincrement, " + "user_id varchar(255), "
            + "vip varchar(255), " + "surplus_min_num varchar(255), "
            + "expire_time varchar(255))";
        db.execSQL(create_table_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branches are cumulative, not exclusive: a file at version 4 skips this block and
        // runs those for below 5, 6, 7, 8 and 9 in that order, so each block may assume the
        // earlier ones have already run.
        if (oldVersion < 3) {
            db.execSQL(UserInfo.ADD_TOTAL_SAVE_MONEY_SQL);
            db.execSQL(UserInfo.ADD_IS_LUNAR_SQL);
        }
        if (oldVersion < 5) {
            db.execSQL(UserInfo.ADD_SKIN_ID_SQL);
            db.execSQL(UserInfo.ADD_KEY_SOUND_ID_SQL);
            db.execSQL(UserInfo.ADD_KEY_BACKGROUND_ID_SQL);
            // The "if not exists" clause lets this statement succeed even where member_privilege
            // already exists.
            String create_table_sql = "create table if not exists member_privilege"
                + "(_id integer primary key autoincrement, " + "user_id varchar(255), "
                + "vip varchar(255), " + "surplus_min_num varchar(255), "
                + "expire_time varchar(255))";
            db.execSQL(create_table_sql);
        }
        if(oldVersion < 6) {
        	 db.execSQL(UserInfo.ADD_PRIVILEGE_LOGO_URL_SQL);
        }
        if(oldVersion< 7) {
        	db.execSQL(UserInfo.ADD_IS_SHOW_NUM_SQL);
        	db.execSQL(UserInfo.ADD_CALLBACK_MOBILE_SQL);
        }
        if (oldVersion < 8) {    
            db.execSQL(UserInfo.ADD_GAME_SQL);
            db.execSQL(UserInfo.ADD_DAY_CHECKIN_SQL);
            db.execSQL(UserInfo.ADD_RECHARGES_SQL);
            db.execSQL(UserInfo.ADD_COST_SQL);
        }
        if (oldVersion < 9) {
            db.execSQL(UserInfo.ADD_AREA_CODE_SQL);
        }
	}

}
