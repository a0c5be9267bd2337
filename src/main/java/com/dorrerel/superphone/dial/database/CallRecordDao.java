/*
 * Reads and writes rows of the ptopCallRecords table through the query, insert, update and delete
 * helpers inherited from SQLiteDatabaseWrapper. Each row maps column by column onto a
 * PtopCallRecordsInfo: insertRecord writes twelve columns, and queryRecords reads those same
 * columns plus the id. hasCallId, updateAddress and deleteRecord match on callid, so every row
 * sharing a callid is affected together. saveRecord pairs an insert with a broadcast of the saved
 * record. Both query methods close their cursor in a finally block and turn errors into a partial
 * or false result rather than an exception.
 */
package com.dorrerel.superphone.dial.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

import java.util.ArrayList;

public class CallRecordDao extends SQLiteDatabaseWrapper {
    public CallRecordDao(SQLiteDatabase sqLiteDatabase, Context context) {
        super(sqLiteDatabase, context);
    }

    /**
     * Never returns null. A callType of "p2p" selects both p2p and voip rows; any other value must
     * match calltype exactly. No order is requested, so rows come back in whatever order the query
     * yields. A null callType throws inside the try, so the result is then an empty list.
     */
    public ArrayList<PtopCallRecordsInfo> queryRecords(String callType) {
        Cursor cursor = null;
        ArrayList<PtopCallRecordsInfo> records = null;
        try {
            records = new ArrayList<>();
            if (callType.equals("p2p")) {
                cursor = query("ptopCallRecords", null, "calltype=? or calltype=?", new String[]{"p2p", "voip"}, null, null, null, null);
            } else {
                cursor = query("ptopCallRecords", null, "calltype=?", new String[]{callType}, null, null, null, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    // The phone is read first, so these rows are dropped before any other column
                    // is read.
                    if (!"-1".equals(phone) && !"-2".equals(phone)) {
                        PtopCallRecordsInfo ptopCallRecordsInfo = new PtopCallRecordsInfo();
                        ptopCallRecordsInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
                        ptopCallRecordsInfo.callid = cursor.getString(cursor.getColumnIndex("callid"));
                        ptopCallRecordsInfo.distinct_id = cursor.getString(cursor.getColumnIndex("distinct_id"));
                        ptopCallRecordsInfo.userid = cursor.getString(cursor.getColumnIndex("userid"));
                        ptopCallRecordsInfo.phone = phone;
                        ptopCallRecordsInfo.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                        ptopCallRecordsInfo.calltype = cursor.getString(cursor.getColumnIndex("calltype"));
                        ptopCallRecordsInfo.mediatype = cursor.getString(cursor.getColumnIndex("mediatype"));
                        ptopCallRecordsInfo.status = cursor.getString(cursor.getColumnIndex("status"));
                        ptopCallRecordsInfo.starttime = cursor.getString(cursor.getColumnIndex("starttime"));
                        ptopCallRecordsInfo.accepttime = cursor.getString(cursor.getColumnIndex("accepttime"));
                        ptopCallRecordsInfo.endtime = cursor.getString(cursor.getColumnIndex("endtime"));
                        ptopCallRecordsInfo.address = cursor.getString(cursor.getColumnIndex("address"));
                        records.add(ptopCallRecordsInfo);
                    }
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取的记录
        } finally {
            closeCursor(cursor);
        }
        return records;
    }

    /**
     * Returns true only when insert reports a row id above 0; the record keeps that row id as its
     * id. callTime, headPicUrl, phoneContactID and callRecords are not stored.
     */
    public boolean insertRecord(PtopCallRecordsInfo ptopCallRecordsInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("callid", ptopCallRecordsInfo.callid);
        contentValues.put("distinct_id", ptopCallRecordsInfo.distinct_id);
        contentValues.put("userid", ptopCallRecordsInfo.userid);
        contentValues.put("phone", ptopCallRecordsInfo.phone);
        contentValues.put("nickname", ptopCallRecordsInfo.nickname);
        contentValues.put("calltype", ptopCallRecordsInfo.calltype);
        contentValues.put("mediatype", ptopCallRecordsInfo.mediatype);
        contentValues.put("status", ptopCallRecordsInfo.status);
        contentValues.put("starttime", ptopCallRecordsInfo.starttime);
        contentValues.put("accepttime", ptopCallRecordsInfo.accepttime);
        contentValues.put("endtime", ptopCallRecordsInfo.endtime);
        contentValues.put("address", ptopCallRecordsInfo.address);
        // The record's id is overwritten with whatever insert returns, even when the insert fails.
        ptopCallRecordsInfo.id = insert("ptopCallRecords", contentValues);
        return ptopCallRecordsInfo.id > 0;
    }

    public boolean updateAddress(PtopCallRecordsInfo ptopCallRecordsInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("address", ptopCallRecordsInfo.address);
        // Changes only the address column, on every row with this callid, and returns true when at
        // least one row changed. The concatenation turns a null callid into the text "null".
        return update("ptopCallRecords", contentValues, "callid=?", new String[]{"" + ptopCallRecordsInfo.callid}) > 0;
    }

    public boolean deleteAll() {
        // No selection is passed, so the whole table is targeted; the result is false when no row
        // was deleted, as with an already empty table.
        return delete("ptopCallRecords", null, null) > 0;
    }

    /**
     * The broadcast is sent only after a successful insert, so listeners get the record already
     * carrying its new row id. A failed insert sends nothing.
     */
    public boolean saveRecord(PtopCallRecordsInfo ptopCallRecordsInfo) {
        if (insertRecord(ptopCallRecordsInfo)) {
            BroadcastSender.sendDialListRecord(2, ptopCallRecordsInfo);
            return true;
        }
        return false;
    }

    public boolean deleteRecord(PtopCallRecordsInfo ptopCallRecordsInfo) {
        // Removes every row sharing the record's callid, not only the row with its id.
        return delete("ptopCallRecords", "callid =?", new String[]{ptopCallRecordsInfo.callid}) > 0;
    }

    /**
     * True when at least one row has this callid. A query error also gives false, so callers
     * cannot tell absence from failure. The cursor is still closed after the early returns.
     */
    public Boolean hasCallId(String callId) {
        Cursor cursor = null;
        try {
            cursor = query("ptopCallRecords", null, "callid=?", new String[]{callId}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Accepts null because query may fail before a cursor is assigned.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
