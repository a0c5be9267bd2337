/*
 * Fills AppState.badgeCounts with per-phone call counts keyed by the normalized phone.
 * loadCallTimes copies the stored calltimes rows into the map. migrateCallTimes runs once, guarded
 * by the AddedCalltimes preference. It counts the in-memory call records into the map and writes
 * them to the table inside one transaction.
 */
package com.dorrerel.superphone.dial.database;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.entity.CallTimes;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

import java.util.List;

public class CallTimesHelper {
	public static void loadCallTimes(CallTimesDao callTimesDao) {
		List<CallTimes> times = callTimesDao.queryAll();
		for (int i = 0; i < times.size(); i++) {
			CallTimes callTimes = times.get(i);
			// Rows whose phones normalize to the same key overwrite each other in the map, so the
			// last row read wins.
			AppState.badgeCounts.put(StringUtils.normalizePhone(callTimes.phone), callTimes.times);
		}
	}

	/**
	 * 首次执行时根据通话记录初始化通话次数
	 */
	public static void migrateCallTimes(CallTimesDao callTimesDao) {
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		// The flag is set only after the commit, so a run that stops before that point repeats the
		// migration the next time.
		if (!prefsStore.getBooleanOrDefault("AddedCalltimes", false)) {
			callTimesDao.beginTransaction();
			for (int i = 0; i < AppState.callRecords.size(); i++) {
				PtopCallRecordsInfo c = AppState.callRecords.get(i);
				if (!AppState.badgeCounts.containsKey(StringUtils.normalizePhone(c.phone))) {
					AppState.badgeCounts.put(StringUtils.normalizePhone(c.phone), 1);
				} else {
					AppState.badgeCounts.put(StringUtils.normalizePhone(c.phone), AppState.badgeCounts.get(StringUtils.normalizePhone(c.phone)) + 1);
				}

				CallTimes callTimes = new CallTimes();
				callTimes.phone = StringUtils.normalizePhone(c.phone);
				callTimes.times = 1;
				// Each record saves a count of 1, and save adds it to any existing row. A phone
				// with three records therefore ends 3 higher in both the table and the map.
				callTimesDao.save(callTimes);
			}
			callTimesDao.commitTransaction();

			prefsStore.putBoolean2("AddedCalltimes", true);
		}
	}
}
