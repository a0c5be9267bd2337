/*
 * Keeps one row per login user name in the myuserdb table, using the query, insert and update
 * helpers inherited from SQLiteDatabaseWrapper and mapping each column to a UserInfo field.
 * saveUser is the write entry point: it asks hasUser whether a row with that name exists, then
 * calls updateUser or insertUser. getLastLoginUser reads back the row with the greatest loginTime.
 * Exceptions during reads are swallowed, so callers get an empty UserInfo or false instead of an
 * error.
 */
package com.dorrerel.superphone.user.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.user.model.UserInfo;

/**用户信息模块
 */
public class UserDao extends SQLiteDatabaseWrapper{
	private static final String TABLE_NAME = "myuserdb";

	public UserDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}
	
	/**查询最近一条登录信息的用户
	 */
	public UserInfo getLastLoginUser() {
		// Created before the query so a non-null object is returned even when the table is empty
		// or the query throws; its fields then keep UserInfo's defaults, userType "0" and
		// userCountry "".
		UserInfo user = new UserInfo();
		Cursor cursor = null;
		try {
			// Sorting by loginTime descending with limit "0,1" (offset 0, one row) returns only
			// the newest login.
			cursor = query(TABLE_NAME, null, null, null, null, null, "loginTime DESC", "0,1");
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				user.setLoginUserName(cursor.getString(cursor.getColumnIndex("loginUsername")));
				user.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
				user.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
				user.setUserToken(cursor.getString(cursor.getColumnIndex("userToken")));
				user.setUserPassword(cursor.getString(cursor.getColumnIndex("userPassword")));
				user.setUserCountry(cursor.getString(cursor.getColumnIndex("userCountry")));
				user.setAllowed(cursor.getString(cursor.getColumnIndex("allowed")));
				user.setAllupload(cursor.getString(cursor.getColumnIndex("allupload")));
				user.setLoginTime(cursor.getString(cursor.getColumnIndex("loginTime")));
			}
		} catch (Exception e) {
		} finally {
			// Closing in finally releases the cursor on every path, including when reading a
			// column throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return user;
	}
	
	/**保存用户信息
	 */
	public boolean saveUser(UserInfo user) {
		// The login user name is the key that both hasUser and updateUser match on, so a user
		// without one is refused.
		if (user == null || user.getLoginUserName() == null) {
			return false;
		}
		boolean result;
		// The result is whatever the chosen write reports; false means no row was added or
		// changed.
		if (hasUser(user.getLoginUserName())) {
			result = updateUser(user);
		} else {
			result = insertUser(user);
		}
		return result;
	}

	/**添加用户信息
	 */
	public boolean insertUser(UserInfo user) {
		ContentValues values= new ContentValues();
		values.put("loginUserName", user.getLoginUserName());
		values.put("userID", user.getUserId());
		values.put("userType", user.getUserType());
		values.put("userToken", user.getUserToken());
		values.put("userPassword", user.getUserPassword());
		values.put("userCountry", user.getUserCountry());
		values.put("allowed", user.getAllowed());
		values.put("allupload", user.getAllupload());
		values.put("loginTime", user.getLoginTime());
		// Only a returned value above zero counts as success.
		return insert(TABLE_NAME, values) > 0;
	}

	/**更新用户信息
	 */
	public boolean updateUser(UserInfo user) {
		ContentValues values= new ContentValues();
		values.put("loginUserName", user.getLoginUserName());
		values.put("userID", user.getUserId());
		values.put("userType", user.getUserType());
		values.put("userToken", user.getUserToken());
		values.put("userPassword", user.getUserPassword());
		values.put("userCountry", user.getUserCountry());
		values.put("allowed", user.getAllowed());
		values.put("allupload", user.getAllupload());
		values.put("loginTime", user.getLoginTime());
		// Matches by login user name and overwrites every listed column; true only if at least one
		// row changed.
		return update(TABLE_NAME, values, "loginUserName=?", new String[]{user.getLoginUserName()}) > 0; 
	}
	
	/**更新密码
	 */
	public Boolean updatePassword(String oldPassword,String oldLoginUserName){
		// Only the name and password columns are written, and the name is set to the same value it
		// is matched on, so the other columns keep their stored values.
		ContentValues values= new ContentValues();
		values.put("loginUserName", oldLoginUserName);
		values.put("userPassword", oldPassword);
		return update(TABLE_NAME, values, "loginUserName=?", new String[]{oldLoginUserName}) > 0; 
	}

	/**判断用户信息是否存在于数据库
	 */
	public boolean hasUser(String loginUserName) {
		Cursor cursor = null;
		try {
			// Any matching row counts; its contents are not read.
			cursor = query(TABLE_NAME, null, "loginUsername=?", new String[]{loginUserName}, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
}
