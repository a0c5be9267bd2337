/*
 * Data access for the messageinfo table of one user's database, built on SQLiteDatabaseWrapper's
 * insert, query, update and delete. Updates and deletes select rows by the msgID text column,
 * while _id orders and bounds them. Read methods copy each cursor row into a MessageInfo column by
 * column. They catch and print any exception, close the cursor in finally and return what they
 * have (0, null or a possibly partial list) instead of throwing. Write methods report success as a
 * positive row count or row id.
 */
package com.dorrerel.superphone.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;

import java.util.ArrayList;

public class MessageInfoDao extends SQLiteDatabaseWrapper {

	public MessageInfoDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}

	/**
	 * 加入聊天信息.
	 * 
	 * @param info
	 * @return true : 添加成功. false : 失败.
	 */
	public boolean insert(MessageInfo info) {
		// The keys must match the table's column names; _id is not put, so the stored row gets
		// whatever _id the table assigns.
		ContentValues values = new ContentValues();
		values.put("msgID", info.getMsgID());
		values.put("showName", info.getShowName());
		values.put("state", info.getState());
		values.put("commType", info.getCommType());
		values.put("body", info.getBody());
		values.put("createTime", info.getCreateTime());
		values.put("msgSendType", info.getMsgSendType());
		values.put("m_localFileName", info.getM_localFileName());
		values.put("m_fileLength", info.getM_fileLength());
		values.put("userid", info.getUserid());
		values.put("ack", info.getAck());
		// A returned row id of 0 or less, such as -1, counts as failure.
		return insert("messageinfo", values) > 0L;
	}

	/**
	 * 取得messageinfo表中最小的_id, 没有记录或出错时返回0
	 */
	public int getMinId() {
		Cursor cursor = null;
		int minId = 0;
		try {
			// The min(_id) aggregate yields one row even on an empty table; its value is then
			// NULL, which getInt reads as 0.
			cursor = this.query("messageinfo", new String[] {
					"min(_id)" }, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToNext()) {
					minId = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return minId;
	}

	/**
	 * 取得最新的一条接收消息, 没有时返回null
	 * 
	 * @return MessageInfo 对象
	 */
	public MessageInfo getLatestReceived() {
		Cursor cursor = null;
		MessageInfo messageInfo = null;
		try {
			// "_id DESC" with limit "0,1" gives only the newest row whose msgSendType is
			// "receiver". Errors are logged and null is returned.
			cursor = this
					.query("messageinfo",
							null,
							"msgSendType = ?",
							new String[] { "receiver" },
							null, null, "_id DESC", "0,1");
			if (cursor != null) {
				if (cursor.moveToNext()) {
					messageInfo = new MessageInfo();
					// If a column is missing, getColumnIndex gives -1 and the getter throws; the
					// catch then leaves the partly filled object created above as the result.
					messageInfo.set_ID(cursor.getInt(cursor
							.getColumnIndex("_id")));
					messageInfo.setMsgID(cursor.getString(cursor
							.getColumnIndex("msgID")));
					messageInfo.setShowName(cursor.getString(cursor
							.getColumnIndex("showName")));
					messageInfo.setState(cursor.getInt(cursor
							.getColumnIndex("state")));
					messageInfo.setCommType(cursor.getInt(cursor
							.getColumnIndex("commType")));
					messageInfo.setBody(cursor.getString(cursor
							.getColumnIndex("body")));
					messageInfo.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					messageInfo.setMsgSendType(cursor.getString(cursor
							.getColumnIndex("msgSendType")));
					messageInfo
							.setM_localFileName(cursor.getString(cursor
									.getColumnIndex("m_localFileName")));
					messageInfo.setM_fileLength(cursor.getString(cursor
							.getColumnIndex("m_fileLength")));
					messageInfo.setUserid(cursor.getString(cursor
							.getColumnIndex("userid")));
					messageInfo.setAck(cursor.getInt(cursor
							.getColumnIndex("ack")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messageInfo;
	}

	/**
	 * 按createTime降序分页查询, 结果以升序返回
	 * 
	 * @param start
	 *            起始位置
	 * @param end
	 *            查询条数
	 * @return
	 */
	public ArrayList<MessageInfo> queryRange(int start, int end) {
		Cursor cursor = null;
		ArrayList<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
		// An exception while reading is logged; the rows read so far are still returned, reordered.
		try {
			// The limit string is SQLite's "offset,count", so end is a row count; e.g.
			// queryRange(20, 10) returns the 21st to 30th newest rows. createTime is read as a
			// string, so DESC sorts by its text value.
			cursor = this.query("messageinfo", null, null, null,
					null, null, "createTime DESC", start + ","
							+ end);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MessageInfo messageInfo = new MessageInfo();
					messageInfo.set_ID(cursor.getInt(cursor
							.getColumnIndex("_id")));
					messageInfo.setMsgID(cursor.getString(cursor
							.getColumnIndex("msgID")));
					messageInfo.setShowName(cursor.getString(cursor
							.getColumnIndex("showName")));
					messageInfo.setState(cursor.getInt(cursor
							.getColumnIndex("state")));
					messageInfo.setCommType(cursor.getInt(cursor
							.getColumnIndex("commType")));
					messageInfo.setBody(cursor.getString(cursor
							.getColumnIndex("body")));
					messageInfo.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					messageInfo.setMsgSendType(cursor.getString(cursor
							.getColumnIndex("msgSendType")));
					messageInfo
							.setM_localFileName(cursor.getString(cursor
									.getColumnIndex("m_localFileName")));
					messageInfo.setM_fileLength(cursor.getString(cursor
							.getColumnIndex("m_fileLength")));
					messageInfo.setUserid(cursor.getString(cursor
							.getColumnIndex("userid")));
					messageInfo.setAck(cursor.getInt(cursor
							.getColumnIndex("ack")));
					messageInfoList.add(messageInfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 降序改为升序
		ArrayList<MessageInfo> messageInfoReSortList = new ArrayList<MessageInfo>();
		// Walking backwards turns the newest-first page into oldest-first; rows read as C, B, A
		// come back as A, B, C.
		for (int i = messageInfoList.size() - 1; i >= 0; i--) {
			MessageInfo mi = messageInfoList.get(i);
			if (mi != null) {
				messageInfoReSortList.add(mi);
			}
		}
		return messageInfoReSortList;
	}

	/**
	 * 更新msgID对应消息的状态
	 */
	public boolean updateState(String msgID, int state) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("state", state);
		// Every row with this msgID is updated; the result is true when at least one row changed.
		return this.update("messageinfo", contentValues,
				"msgID=?", new String[] { msgID }) > 0;
	}

	/**
	 * 更新msgID对应消息的本地文件名
	 */
	public boolean updateLocalFileName(String msgID, String fileName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("m_localFileName", fileName);
		// Every row with this msgID gets the new file name; the result is false when no row
		// matches.
		return this.update("messageinfo", contentValues,
				"msgID=?", new String[] { msgID }) > 0;
	}

	/**
	 * 更新msgID对应消息的ack值
	 */
	public boolean updateAck(String msgID, int ack) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ack", ack);
		// Every row with this msgID gets the new ack value; the result is false when no row
		// matches.
		return this.update("messageinfo", contentValues,
				"msgID=?", new String[] { msgID }) > 0;
	}

	/**
	 * 删除msgID对应的消息
	 */
	public boolean deleteByMsgId(String msgID) {
		// Removes every row with this msgID; the result is false when none existed.
		return delete("messageinfo", "msgID=?",
				new String[] { msgID }) > 0;
	}

	/**
	 * 删除所有消息
	 */
	public boolean deleteAll() {
		// Returns false on an already empty table, since no row is deleted.
		return delete("messageinfo", null, null) > 0;
	}

}
