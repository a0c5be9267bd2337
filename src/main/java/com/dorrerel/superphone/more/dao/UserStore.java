/*
 * Stores and reads two local SQLite tables through a DatabaseHelper: one-touch dial entries in
 * tab_onetouch_number and the user profile in tab_user_info. One-touch entries are read as a list
 * sorted by key, or singly by key, and are changed in place by row id; nothing here inserts or
 * deletes them. User profiles are keyed by username: saveUserInfo looks one up with findUserInfo
 * and then either calls updateUserInfo or inserts a new row. Each user write and each successful
 * findUserInfo sets the shared flag AppState.isFirstRun from the profile's cost, so whichever of
 * these runs last decides its value.
 */
package com.dorrerel.superphone.more.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.more.entity.OneTouchNumber;
import com.dorrerel.superphone.more.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据 访问类
 *
 */
public class UserStore {

	/**
	 * One helper per store instance; every method gets its database from it, so two UserStore
	 * objects open two helpers.
	 */
	private DatabaseHelper dbHelper;

	public UserStore(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * 更新一键拨号
	 */
	public synchronized void updateOneTouchNumber(OneTouchNumber oneTouchNumber) {

		// Only the key, contact and display fields are written; the row is picked by the entry's
		// id, and if no row has that id nothing changes and the returned row count is dropped.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("key", oneTouchNumber.getKey());
		values.put("contact_key", oneTouchNumber.getContactKey());
		values.put("name", oneTouchNumber.getName());
		values.put("number", oneTouchNumber.getNumber());
		// The id is bound as text, e.g. id 5 becomes the argument "5" for the _id placeholder.
		db.update("tab_onetouch_number",
				values,
				" _id=? ",
				new String[]{String.valueOf(oneTouchNumber.getId())});
	}

	/**
	 * 查询一键拨号列表
	 */
	public List<OneTouchNumber> listOneTouchNumbers() {
		// A null where clause and null arguments select every row, so this returns all entries
		// sorted by key, or null if the query fails.
		return queryOneTouchNumbers(null, null);
	}

	/**
	 * 查询一键拨号列表
	 */
	public List<OneTouchNumber> queryOneTouchNumbers(String whereClause, String[] whereArgs) {

		Cursor c = null;
		try {
			// All columns are fetched and rows come back in ascending key order, which
			// getOneTouchNumber relies on when it takes the first match.
			c = dbHelper.getReadableDatabase().query("tab_onetouch_number",
					null,
					whereClause,
					whereArgs,
					null,
					null,
					" key asc ");

			List<OneTouchNumber> list = new ArrayList<OneTouchNumber>();

			// Column indexes are looked up by name for each row, so the result does not depend on
			// the table's column order.
			while (c.moveToNext()) {
				// 从数据库读取数据
				int id = c.getInt(c.getColumnIndex("_id"));
				int key = c.getInt(c.getColumnIndex("key"));
				String contactKey = c.getString(c.getColumnIndex("contact_key"));
				String name = c.getString(c.getColumnIndex("name"));
				String number = c.getString(c.getColumnIndex("number"));

				OneTouchNumber oneTouchNumber = new OneTouchNumber(id, key, contactKey, name, number);
				list.add(oneTouchNumber);
			}
			c.close();
			return list;
		} catch (SQLiteException e) {
			// A failed query yields null rather than an empty list, so callers must check for
			// both; an empty table gives an empty list.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 按键查询一键拨号
	 */
	public OneTouchNumber getOneTouchNumber(int key) {
		// The int key is bound as text, e.g. key 3 becomes "3"; the first row in key order is
		// returned, and null comes back both when nothing matches and when the query failed.
		List<OneTouchNumber> list = queryOneTouchNumbers(" key=? ", new String[]{String.valueOf(key)});
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 保存用户数据，已存在则更新
	 */
	public synchronized void saveUserInfo(UserInfo userInfo) {

		if (userInfo != null) {
			// Set from the incoming cost before the lookup; findUserInfo may overwrite it from the
			// stored row, and updateUserInfo then sets it again from the incoming cost.
			AppState.isFirstRun = userInfo.getCost() == 0;

			// Existence is decided by username alone. Because this method and findUserInfo lock
			// the same instance, the check and the later insert or update run without another
			// synchronized write of this store in between.
			UserInfo tempUserInfo = findUserInfo(userInfo.getUsername());

			if (tempUserInfo != null) {
				updateUserInfo(userInfo);
			} else {

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues cv = new ContentValues();

				cv.put(UserInfo.USER_ID, userInfo.getUserId());
				cv.put(UserInfo.USERNAME, userInfo.getUsername());
				cv.put(UserInfo.COUNTRY, userInfo.getCountry());
				cv.put(UserInfo.MOBILE, userInfo.getMobile());
				cv.put(UserInfo.NICE_NAME, userInfo.getNiceName());
				cv.put(UserInfo.SEX, userInfo.getSex());
				cv.put(UserInfo.BIRTHDAY, userInfo.getBirthday());
				cv.put(UserInfo.IMAGE_URL, userInfo.getImageUrl());
				cv.put(UserInfo.IMAGE_URL_LARGE, userInfo.getImageUrlLarge());
				cv.put(UserInfo.SIGN_START, userInfo.getSignStart());
				cv.put(UserInfo.SIGN, userInfo.getSign());
				cv.put(UserInfo.EMAIL, userInfo.getEmail());
				cv.put(UserInfo.QQ, userInfo.getQq());
				cv.put(UserInfo.PRIVILEGE_LOGO_URL, userInfo.getRemark());
				cv.put(UserInfo.PROVINCE, userInfo.getProvince());
				cv.put(UserInfo.CITY, userInfo.getCity());
				cv.put(UserInfo.MODIFY_TIME, userInfo.getModifyTime());
				cv.put(UserInfo.IS_LUNAR, userInfo.getIsLunar());
				cv.put(UserInfo.TOTAL_SAVE_MONEY, userInfo.getTotalSaveMoney());
				cv.put(UserInfo.IS_SHOW_NUM, userInfo.getIsShowNum());
				cv.put(UserInfo.CALLBACK_MOBILE, userInfo.getCallbackMobile());
				cv.put(UserInfo.SKIN_ID, userInfo.getSkinId());
				cv.put(UserInfo.KEY_SOUND_ID, userInfo.getKeySoundId());
				cv.put(UserInfo.KEY_BACKGROUND_ID, userInfo.getKeyBackgroundId());
				cv.put(UserInfo.GAME, userInfo.getGame());
				cv.put(UserInfo.DAY_CHECKIN, userInfo.getDayCheckin());
				cv.put(UserInfo.RECHARGES, userInfo.getRecharges());
				cv.put(UserInfo.COST, userInfo.getCost());
				cv.put(UserInfo.AREA_CODE, userInfo.getAreaCode());


				// Reached only when no row has this username; the insert writes the same columns
				// that updateUserInfo writes.
				db.insert("tab_user_info", null, cv);
			}
		}

	}

	/**
	 * 更新用户信息
	 */
	public synchronized void updateUserInfo(UserInfo userInfo) {

		// Example: a profile saved with cost 0 leaves isFirstRun true, and one with cost 12 leaves
		// it false, whatever was stored before.
		AppState.isFirstRun = userInfo.getCost() == 0;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(UserInfo.USER_ID, userInfo.getUserId());
		cv.put(UserInfo.USERNAME, userInfo.getUsername());
		cv.put(UserInfo.COUNTRY, userInfo.getCountry());
		cv.put(UserInfo.MOBILE, userInfo.getMobile());
		cv.put(UserInfo.NICE_NAME, userInfo.getNiceName());
		cv.put(UserInfo.SEX, userInfo.getSex());
		cv.put(UserInfo.BIRTHDAY, userInfo.getBirthday());
		cv.put(UserInfo.IMAGE_URL, userInfo.getImageUrl());
		cv.put(UserInfo.IMAGE_URL_LARGE, userInfo.getImageUrlLarge());
		cv.put(UserInfo.SIGN_START, userInfo.getSignStart());
		cv.put(UserInfo.SIGN, userInfo.getSign());
		cv.put(UserInfo.EMAIL, userInfo.getEmail());
		cv.put(UserInfo.PRIVILEGE_LOGO_URL, userInfo.getRemark());
		cv.put(UserInfo.QQ, userInfo.getQq());
		cv.put(UserInfo.PROVINCE, userInfo.getProvince());
		cv.put(UserInfo.CITY, userInfo.getCity());
		cv.put(UserInfo.MODIFY_TIME, userInfo.getModifyTime());
		cv.put(UserInfo.IS_LUNAR, userInfo.getIsLunar());
		cv.put(UserInfo.TOTAL_SAVE_MONEY, userInfo.getTotalSaveMoney());
		cv.put(UserInfo.IS_SHOW_NUM, userInfo.getIsShowNum());
		cv.put(UserInfo.CALLBACK_MOBILE, userInfo.getCallbackMobile());
		cv.put(UserInfo.SKIN_ID, userInfo.getSkinId());
		cv.put(UserInfo.KEY_SOUND_ID, userInfo.getKeySoundId());
		cv.put(UserInfo.KEY_BACKGROUND_ID, userInfo.getKeyBackgroundId());
		cv.put(UserInfo.GAME, userInfo.getGame());
		cv.put(UserInfo.DAY_CHECKIN, userInfo.getDayCheckin());
		cv.put(UserInfo.RECHARGES, userInfo.getRecharges());
		cv.put(UserInfo.COST, userInfo.getCost());
		cv.put(UserInfo.AREA_CODE, userInfo.getAreaCode());
		// The row is matched by username; String.valueOf turns a null username into the text
		// "null", which then matches only a row stored with that literal name.
		db.update("tab_user_info", cv, " username=?", new String[]{String.valueOf(userInfo.getUsername())});
	}

	/**
	 * 更新用户信息
	 */
	public synchronized int updateUserField(String fieldName, String fieldValue) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(UserInfo.IS_SHOW_NUM, fieldValue);
		return db.update("tab_user_info", cv, " username=?", new String[]{fieldName});
	}

	/**
	 * 按照条件查询用户信息
	 */
	public synchronized UserInfo findUserInfo(String username) {
		// Opens the writable database even though it only reads; a query error returns null, the
		// same as finding no user.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 查询获得游标
		Cursor c = null;
		try {
			// Rows are ordered by _id, so if several rows share the username the oldest one is
			// returned.
			c = db.query("tab_user_info",
					null,
					UserInfo.USERNAME + "=?",
					new String[]{username},
					null,
					null,
					" _id asc ");

			// 判断游标是否为空
			if (c != null && c.moveToFirst()) {

				// Each column is looked up by its name in UserInfo, and columns read with getInt
				// yield 0 when the stored value is null.
				int id = c.getInt(c.getColumnIndex(UserInfo.ID));
				int userId = c.getInt(c.getColumnIndex(UserInfo.USER_ID));
				String name = c.getString(c.getColumnIndex(UserInfo.USERNAME));
				String country = c.getString(c.getColumnIndex(UserInfo.COUNTRY));
				String mobile = c.getString(c.getColumnIndex(UserInfo.MOBILE));
				String niceName = c.getString(c.getColumnIndex(UserInfo.NICE_NAME));
				String sex = c.getString(c.getColumnIndex(UserInfo.SEX));
				String birthday = c.getString(c.getColumnIndex(UserInfo.BIRTHDAY));
				String imageUrl = c.getString(c.getColumnIndex(UserInfo.IMAGE_URL));
				String imageUrlLarge = c.getString(c.getColumnIndex(UserInfo.IMAGE_URL_LARGE));
				String signStart = c.getString(c.getColumnIndex(UserInfo.SIGN_START));
				String sign = c.getString(c.getColumnIndex(UserInfo.SIGN));
				String email = c.getString(c.getColumnIndex(UserInfo.EMAIL));
				String qq = c.getString(c.getColumnIndex(UserInfo.QQ));
				String province = c.getString(c.getColumnIndex(UserInfo.PROVINCE));
				String city = c.getString(c.getColumnIndex(UserInfo.CITY));
				String modifyTime = c.getString(c.getColumnIndex(UserInfo.MODIFY_TIME));
				String remark = c.getString(c.getColumnIndex(UserInfo.PRIVILEGE_LOGO_URL));
				String isLunar = c.getString(c.getColumnIndex(UserInfo.IS_LUNAR));
				String totalSaveMoney = c.getString(c.getColumnIndex(UserInfo.TOTAL_SAVE_MONEY));
				int isShowNum = c.getInt(c.getColumnIndex(UserInfo.IS_SHOW_NUM));
				String callbackMobile = c.getString(c.getColumnIndex(UserInfo.CALLBACK_MOBILE));
				int skinId = c.getInt(c.getColumnIndex(UserInfo.SKIN_ID));
				String keySoundId = c.getString(c.getColumnIndex(UserInfo.KEY_SOUND_ID));
				String keyBackgroundId = c.getString(c.getColumnIndex(UserInfo.KEY_BACKGROUND_ID));
				int game = c.getInt(c.getColumnIndex(UserInfo.GAME));
				int dayCheckin = c.getInt(c.getColumnIndex(UserInfo.DAY_CHECKIN));
				int recharges = c.getInt(c.getColumnIndex(UserInfo.RECHARGES));
				int cost = c.getInt(c.getColumnIndex(UserInfo.COST));
				String areaCode = c.getString(c.getColumnIndex(UserInfo.AREA_CODE));

				UserInfo userInfo = new UserInfo(id, userId, name, country, mobile, niceName, sex, birthday,
						imageUrl, imageUrlLarge, signStart, sign, email, qq, province, city, modifyTime, 0, isLunar,
						skinId, keySoundId, keyBackgroundId, remark, totalSaveMoney, recharges, cost, game,
						dayCheckin, null);

				// The remark is not a constructor argument, so it is set afterwards from the
				// PRIVILEGE_LOGO_URL column. These three columns have no constructor slot.
				userInfo.setRemark(remark);
				userInfo.setIsShowNum(isShowNum);
				userInfo.setCallbackMobile(callbackMobile);
				userInfo.setAreaCode(areaCode);

				// A successful lookup also updates the shared flag, so merely reading a profile
				// with cost 0 marks the app as first run.
				AppState.isFirstRun = cost == 0;

				return userInfo;
			} else {
				// No matching row returns null, which saveUserInfo takes as the sign to insert.
				return null;
			}
		} catch (SQLiteException e) {

			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

}
