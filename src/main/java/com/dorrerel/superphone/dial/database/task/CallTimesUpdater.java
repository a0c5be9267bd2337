/*
 * Counts one more call for a number on a thread of its own. It raises the in-memory tally in
 * AppState.badgeCounts under the normalized number. It then saves a CallTimes entry for that
 * number inside a transaction on the current user's database.
 */
package com.dorrerel.superphone.dial.database.task;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.database.CallTimesDao;
import com.dorrerel.superphone.dial.entity.CallTimes;

/**
 * 累加号码的通话次数并存入数据库
 */
public class CallTimesUpdater extends Thread {
    /**
     * Kept as passed in; every use normalizes it with StringUtils.normalizePhone.
     */
    private String phone;

    public CallTimesUpdater(String phoneNumber) {
        this.phone = phoneNumber;
    }

    @Override
    public void run() {
        if (!AppState.badgeCounts.containsKey(StringUtils.normalizePhone(this.phone))) {
            AppState.badgeCounts.put(StringUtils.normalizePhone(this.phone), 1);
        } else {
            AppState.badgeCounts.put(StringUtils.normalizePhone(this.phone), Integer.valueOf(AppState.badgeCounts.get(StringUtils.normalizePhone(this.phone)).intValue() + 1));
        }
        // The username is read when the thread runs, so the entry goes to whichever user's
        // database is current at that moment.
        CallTimesDao callTimesDao = new CallTimesDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")), SuperphoneApplication.getAppContext());
        CallTimes callTimes = new CallTimes();
        callTimes.phone = StringUtils.normalizePhone(this.phone);
        // The saved object always carries 1, not the in-memory total counted above.
        callTimes.times = 1;
        callTimesDao.beginTransaction();
        callTimesDao.save(callTimes);
        callTimesDao.commitTransaction();
    }
}
