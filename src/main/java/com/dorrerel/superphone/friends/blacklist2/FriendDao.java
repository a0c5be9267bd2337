/*
 * Reads and writes rows of the "friend" table through the query, insert, update and delete helpers
 * inherited from SQLiteDatabaseWrapper, mapping each row onto a DorrerelFriend and back. The
 * lookups by type, phone and userId copy the same column set onto a new object, and the writes
 * build one ContentValues block from the same fields. saveOrUpdate is the upsert that replaceAll
 * and restoreFromAppCache call once per friend between beginTransaction and commitTransaction.
 * Database errors are caught inside each method and become an empty or partial list, null, false,
 * 0 or a silent no-op rather than reaching the caller.
 */
package com.dorrerel.superphone.friends.blacklist2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.common.util.PhoneNumberUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "friend" table. Every read maps the same columns onto DorrerelFriend, and
 * every write fills them from it, so a new column has to be added to each mapping and to each
 * ContentValues block.
 */
public class FriendDao extends SQLiteDatabaseWrapper{

	/**
	 * Hands the database and context to the wrapper; this class keeps no state of its own.
	 */
	public FriendDao(SQLiteDatabase db, Context ctx) {
		super(db, ctx);

	}

	
	public int deleteAll(){
		// A null where clause matches every row, so this empties the table; the wrapper's delete
		// result is returned unchanged.
		return this.delete("friend", null, null);
	}
	
	public int deleteByUserId(long userId){
		// The long userId becomes a string by concatenation and is bound as the selection
		// argument, matching how saveOrUpdate stores it.
		return this.delete("friend","userId=?", new String[]{userId+""});
	}
	
	public List<DorrerelFriend> listAll(){
		// Despite the name, only rows with friendType 0 are returned; a row with friendType 1,
		// which isStranger treats as a stranger, is left out.
		return listByType(0);
	}

	
	/**
	 * 根据类型查询朋友
	 * 
	 * @param type
	 * @return
	 */
	public List<DorrerelFriend> listByType(int type) {
		List<DorrerelFriend> friendList = new ArrayList<DorrerelFriend>();
		Cursor friendCursor = null;
		try {
			// The int type is concatenated straight into the selection, so no argument array is
			// needed; for example, type 0 gives "friendType=0".
			friendCursor = super.query("friend", null, "friendType="
					+ type, null, null, null, null, null);
			if (friendCursor != null) {
				// An empty result makes moveToFirst false and the method returns the empty list.
				if (friendCursor.moveToFirst()) {
					do {
						DorrerelFriend friendItem = new DorrerelFriend();
						friendItem.userId = friendCursor.getLong(friendCursor
								.getColumnIndex("userId"));
						friendItem.username = friendCursor.getString(friendCursor
								.getColumnIndex("username"));
						friendItem.phoneNum1 = friendCursor.getString(friendCursor
								.getColumnIndex("phoneNum1"));
						friendItem.phoneNum2 = friendCursor.getString(friendCursor
								.getColumnIndex("phoneNum2"));
						friendItem.phoneNum3 = friendCursor.getString(friendCursor
								.getColumnIndex("phoneNum3"));
						friendItem.addFriendTimestamp = friendCursor.getLong(friendCursor
								.getColumnIndex("addFriendTimestamp"));
						friendItem.isNew = friendCursor.getInt(friendCursor
								.getColumnIndex("isNew"));
						friendItem.vip = friendCursor.getInt(friendCursor
								.getColumnIndex("vip"));
						friendItem.nickname = friendCursor.getString(friendCursor
								.getColumnIndex("nickname"));
						friendItem.remark = friendCursor.getString(friendCursor
								.getColumnIndex("remark"));
						friendItem.headPicUrl = friendCursor.getString(friendCursor
								.getColumnIndex("headPicUrl"));
						friendItem.smallHeadPicUrl = friendCursor.getString(friendCursor
								.getColumnIndex("smallHeadPicUrl"));
						friendItem.signature = friendCursor.getString(friendCursor
								.getColumnIndex("signature"));
						friendItem.friendType = friendCursor.getInt(friendCursor
								.getColumnIndex("friendType"));
						friendItem.sex = friendCursor.getInt(friendCursor
								.getColumnIndex("sex"));
						friendItem.area = friendCursor.getString(friendCursor
								.getColumnIndex("area"));
						friendItem.islunar = friendCursor.getInt(friendCursor
								.getColumnIndex("islunar"));
						friendItem.birthday = friendCursor
								.getString(friendCursor
										.getColumnIndex("birthday"));
						friendItem.constellation = friendCursor
								.getString(friendCursor
										.getColumnIndex("constellation"));
						friendItem.mappingContactShowName = friendCursor.getString(friendCursor
								.getColumnIndex("mappingContactShowName"));
						friendList.add(friendItem);
					} while (friendCursor.moveToNext());
					// Closing and nulling here means the finally block sees null and does not
					// close the cursor a second time.
					friendCursor.close();
					friendCursor = null;
				}
			}
		} catch (Exception e) {
		} finally {
			// Any exception in the loop is swallowed, so the returned list holds whatever rows
			// were mapped before the failure.
			if (friendCursor != null) {
				friendCursor.close();
				friendCursor = null;
			}
		}
		return friendList;
	}

	
	
	public DorrerelFriend findByPhone(String phoneNumber) {
		// The number is normalized before matching so it is compared in the form produced by
		// normalizePhoneNumber; only phoneNum1 and phoneNum2 are searched, not phoneNum3.
		phoneNumber = PhoneNumberUtils.normalizePhoneNumber(phoneNumber, false);
		Cursor cursor = null;
		try{
			cursor = this.query("friend", null, "phoneNum1=? or phoneNum2=?",
					new String[] { phoneNumber,phoneNumber }, null, null, null, null);
			// When several rows match, only the first is mapped and returned.
			if(cursor!=null && cursor.moveToFirst()){
				DorrerelFriend friend = new DorrerelFriend();
				friend.userId = cursor.getLong(cursor.getColumnIndex("userId"));
				friend.vip = cursor.getInt(cursor.getColumnIndex("vip"));
				friend.username = cursor.getString(cursor.getColumnIndex("username"));
				friend.phoneNum1 = cursor.getString(cursor.getColumnIndex("phoneNum1"));
				friend.phoneNum2 = cursor.getString(cursor.getColumnIndex("phoneNum2"));
				friend.phoneNum3 = cursor.getString(cursor.getColumnIndex("phoneNum3"));
				friend.addFriendTimestamp = cursor.getLong(cursor.getColumnIndex("addFriendTimestamp"));
				friend.isNew = cursor.getInt(cursor.getColumnIndex("isNew"));
				friend.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				friend.remark = cursor.getString(cursor.getColumnIndex("remark"));
				friend.headPicUrl = cursor.getString(cursor.getColumnIndex("headPicUrl"));
				friend.smallHeadPicUrl = cursor.getString(cursor.getColumnIndex("smallHeadPicUrl"));
				friend.signature = cursor.getString(cursor.getColumnIndex("signature"));
				friend.friendType = cursor.getInt(cursor.getColumnIndex("friendType"));
				friend.sex = cursor.getInt(cursor.getColumnIndex("sex"));
				friend.area = cursor.getString(cursor.getColumnIndex("area"));
				friend.islunar = cursor.getInt(cursor.getColumnIndex("islunar"));
				friend.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				friend.constellation = cursor.getString(cursor.getColumnIndex("constellation"));
				friend.mappingContactShowName = cursor.getString(cursor.getColumnIndex("mappingContactShowName"));
				return friend;
			}
		}catch(SQLiteException se){
			// A SQLite error returns null just like "no match", so callers cannot tell the two
			// apart.
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	
	public boolean isStranger(String userId) {
		// Starts as true so that a null cursor also reports a stranger.
		boolean isStranger = true;
		Cursor cursor = null;
		try {
			cursor = this.query("friend", null, "userId=?", new String[] { userId },
					null, null, null, null);
			if (cursor != null) {
				//1表示陌生人
				if(cursor.moveToFirst() && 1 != cursor.getInt(cursor
						.getColumnIndex("friendType"))){
					// A row whose friendType is anything but 1 means "not a stranger": friendType
					// 0 gives false, friendType 1 gives true, and no row at all falls to the else
					// branch and gives true.
					isStranger = false;
				} else {
					isStranger = true;
				}
			}
		} catch (SQLiteException e) {
			// A query failure reports false, the opposite of what a missing row reports.
			isStranger = false;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return isStranger;
	}
	
	public boolean existsByUserId(String userId) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			cursor = this.query("friend", null, "userId=?", new String[] { userId },
					null, null, null, null);
			if (cursor != null) {
				// Any row with this userId counts, whatever its friendType; a SQLite error leaves
				// exists false.
				if(cursor.moveToFirst()){
					exists = true;
				} else {
					exists = false;
				}
			}
		} catch (SQLiteException e) {
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return exists;
	}
	
	/**
	 * Same column mapping as findByPhone, keyed on userId; only the first matching row is used and
	 * errors return null.
	 */
	public DorrerelFriend findByUserId(String userId) {
		Cursor cursor = null;
		try{
			cursor = this.query("friend", null, "userId=?",
					new String[] { userId }, null, null, null, null);
			if(cursor!=null && cursor.moveToFirst()){
				DorrerelFriend friend = new DorrerelFriend();
				friend.userId = cursor.getLong(cursor.getColumnIndex("userId"));
				friend.vip = cursor.getInt(cursor.getColumnIndex("vip"));
				friend.username = cursor.getString(cursor.getColumnIndex("username"));
				friend.phoneNum1 = cursor.getString(cursor.getColumnIndex("phoneNum1"));
				friend.phoneNum2 = cursor.getString(cursor.getColumnIndex("phoneNum2"));
				friend.phoneNum3 = cursor.getString(cursor.getColumnIndex("phoneNum3"));
				friend.addFriendTimestamp = cursor.getLong(cursor.getColumnIndex("addFriendTimestamp"));
				friend.isNew = cursor.getInt(cursor.getColumnIndex("isNew"));
				friend.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				friend.remark = cursor.getString(cursor.getColumnIndex("remark"));
				friend.headPicUrl = cursor.getString(cursor.getColumnIndex("headPicUrl"));
				friend.smallHeadPicUrl = cursor.getString(cursor.getColumnIndex("smallHeadPicUrl"));
				friend.signature = cursor.getString(cursor.getColumnIndex("signature"));
				friend.friendType = cursor.getInt(cursor.getColumnIndex("friendType"));
				friend.sex = cursor.getInt(cursor.getColumnIndex("sex"));
				friend.area = cursor.getString(cursor.getColumnIndex("area"));
				friend.islunar = cursor.getInt(cursor.getColumnIndex("islunar"));
				friend.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				friend.constellation = cursor.getString(cursor.getColumnIndex("constellation"));
				friend.mappingContactShowName = cursor.getString(cursor.getColumnIndex("mappingContactShowName"));
				return friend;
			}
		}catch(SQLiteException se){
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	
	//根据内存中的朋友来恢复朋友信息
	public void restoreFromAppCache() {
		try {
			List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
			// The loop runs over this local copy of AppState.friends rather than over the shared
			// list itself.
			friends.addAll(AppState.friends);
			// All saves share one transaction; if any step throws, commitTransaction is skipped
			// and the exception is swallowed.
			this.beginTransaction();
			for (DorrerelFriend friend : friends) {
				this.saveOrUpdate(friend);
			}
			this.commitTransaction();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Each friend is upserted by userId inside one transaction; rows whose userId is not in the
	 * list are not deleted.
	 */
	public void replaceAll(List<DorrerelFriend> friends) {
		try {
			this.beginTransaction();
			for (DorrerelFriend friend : friends) {
				this.saveOrUpdate(friend);
			}
			this.commitTransaction();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Upsert keyed on userId: builds the full value set, looks for an existing row, and either
	 * updates that row or inserts a new one. Returns the update count or the insert result, and 0
	 * if a SQLiteException is raised.
	 */
	public long saveOrUpdate(DorrerelFriend friend){
		ContentValues values = new ContentValues();
		// userId is written as a string, the same form the userId=? lookups bind as their
		// argument.
		values.put("userId", friend.userId + "");
		values.put("username", friend.username);
		values.put("phoneNum1", friend.phoneNum1);
		values.put("phoneNum2", friend.phoneNum2);
		values.put("phoneNum3", friend.phoneNum3);
		values.put("addFriendTimestamp", friend.addFriendTimestamp);
		values.put("isNew", friend.isNew);
		values.put("vip", friend.vip);
		values.put("nickname", friend.nickname);
		values.put("remark", friend.remark);
		values.put("headPicUrl", friend.headPicUrl);
		values.put("smallHeadPicUrl", friend.smallHeadPicUrl);
		values.put("signature", friend.signature);
		values.put("friendType", friend.friendType);
		values.put("sex", friend.sex);
		values.put("area", friend.area);
		values.put("islunar", friend.islunar);
		values.put("birthday", friend.birthday);
		values.put("constellation", friend.constellation);
		values.put("mappingContactShowName", friend.mappingContactShowName);
		Cursor cursor = null;
		try{
			// The query selects every column, and the branch below takes column 0 of that result
			// as the _id to update.
			cursor = this.query("friend", null, "userId=?",new String[] { friend.userId+"" }, null, null, null, null);
			if(cursor!=null && cursor.moveToFirst()){
				// Updating by _id of the found row touches only that one row even if more rows
				// share the userId.
				return this.update("friend", values, "_id=?",new String[] { cursor.getString(0) } );
			}else{
				return this.insert("friend", values);
			}
		}catch(SQLiteException se){
			return 0;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Unlike saveOrUpdate, this writes a new row without checking whether the userId already
	 * exists.
	 */
	public void insert(DorrerelFriend friend) {
		ContentValues values = new ContentValues();
		values.put("userId", friend.userId + "");
		values.put("username", friend.username);
		values.put("phoneNum1", friend.phoneNum1);
		values.put("phoneNum2", friend.phoneNum2);
		values.put("phoneNum3", friend.phoneNum3);
		values.put("addFriendTimestamp", friend.addFriendTimestamp);
		values.put("isNew", friend.isNew);
		values.put("vip", friend.vip);
		values.put("nickname", friend.nickname);
		values.put("remark", friend.remark);
		values.put("headPicUrl", friend.headPicUrl);
		values.put("smallHeadPicUrl", friend.smallHeadPicUrl);
		values.put("signature", friend.signature);
		values.put("friendType", friend.friendType);
		values.put("sex", friend.sex);
		values.put("area", friend.area);
		values.put("islunar", friend.islunar);
		values.put("birthday", friend.birthday);
		values.put("constellation", friend.constellation);
		values.put("mappingContactShowName", friend.mappingContactShowName);
		try {
			// A SQLiteException from the insert is caught and ignored, so the caller gets no sign
			// of failure.
			this.insert("friend", values);
		} catch (SQLiteException e) {
		}
	}

	/**
	 * Overwrites every column of the rows whose userId matches.
	 */
	public void update(DorrerelFriend friend) {
		ContentValues values = new ContentValues();
		values.put("userId", friend.userId + "");
		values.put("username", friend.username);
		values.put("phoneNum1", friend.phoneNum1);
		values.put("phoneNum2", friend.phoneNum2);
		values.put("phoneNum3", friend.phoneNum3);
		values.put("addFriendTimestamp", friend.addFriendTimestamp);
		values.put("isNew", friend.isNew);
		values.put("vip", friend.vip);
		values.put("nickname", friend.nickname);
		values.put("remark", friend.remark);
		values.put("headPicUrl", friend.headPicUrl);
		values.put("smallHeadPicUrl", friend.smallHeadPicUrl);
		values.put("signature", friend.signature);
		values.put("friendType", friend.friendType);
		values.put("sex", friend.sex);
		values.put("area", friend.area);
		values.put("islunar", friend.islunar);
		values.put("birthday", friend.birthday);
		values.put("constellation", friend.constellation);
		values.put("mappingContactShowName", friend.mappingContactShowName);
		try {
			// If no row has this userId nothing is written and no insert follows; errors are
			// ignored.
			this.update("friend", values, "userId=?", new String[]{friend.userId+""});
		} catch (SQLiteException e) {
		}
	}

}
