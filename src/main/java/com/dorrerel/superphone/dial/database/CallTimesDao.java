/*
 * Reads and writes per-phone call counts in the calltimes table through the wrapper's query and
 * execSQL. queryAll loads every row into CallTimes objects. save adds a count to the phone's
 * existing row, or inserts a new row when there is none. Both methods swallow exceptions, so a
 * failure shows up as a shorter list or a skipped write.
 */
package com.dorrerel.superphone.dial.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.dial.entity.CallTimes;

import java.util.ArrayList;
import java.util.List;

public class CallTimesDao extends SQLiteDatabaseWrapper {
	public CallTimesDao(SQLiteDatabase database, Context context) {
		super(database, context);
	}

	public List<CallTimes> queryAll() {
		Cursor cursor = null;
		List<CallTimes> callTimes = new ArrayList<CallTimes>();
		try {
			cursor = super.query("calltimes", null, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CallTimes times = new CallTimes();
					// Columns are read by position, index 1 as phone and index 2 as times, so the
					// table must keep that column order.
					times.phone = cursor.getString(1);
					times.times = cursor.getInt(2);
					callTimes.add(times);
				}
				cursor.close();
				// Nulling the cursor after closing it keeps the finally block from closing it a
				// second time.
				cursor = null;
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return callTimes;
	}

	public void save(CallTimes t) {
		Cursor cursor = null;
		try {
			cursor = super.query("calltimes", null, "phone=?", new String[] { t.phone }, null, null, null, null);
			if (cursor != null) {
				// 更新，否则新建
				if (cursor.getCount() > 0) {
					// An existing row is incremented rather than overwritten. For example, a
					// stored 3 plus t.times of 1 gives 4.
					super.execSQL("update calltimes set times=times+" + t.times + " where phone=" + DatabaseUtils.sqlEscapeString(t.phone));
				} else {
					super.execSQL("insert into calltimes (phone,times)" + "values" + "(" + DatabaseUtils.sqlEscapeString(t.phone) + "," + "'" + t.times + "'" + ");");
				}
				cursor.close();
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}

	}
}
