/*
 * Loads the signed-in user's call log in the background and publishes it to AppState.callRecords.
 * With no stored username it does nothing. Otherwise it reads the p2p and voip records and runs
 * CallRecordHelper.processRecords on them. It then groups them with PtopCallRecordsInfo.getPtpSort
 * and loads the call times. Next it fills in missing addresses by area lookup, writing each back
 * by callid. Finally it migrates the call times and broadcasts dial list type 1.
 */
package com.dorrerel.superphone.dial.database.task;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.database.CallRecordHelper;
import com.dorrerel.superphone.dial.database.CallTimesDao;
import com.dorrerel.superphone.dial.database.CallTimesHelper;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

import java.util.ArrayList;

public class CallRecordSyncTask extends AsyncTask<Void, Integer, Void> {
    @Override
    protected Void doInBackground(Void... voidArr) {
        String string = new PrefsStore(SuperphoneApplication.getAppContext()).getString("username");
        if (!StringUtils.isEmpty(string)) {
            CallRecordDao callRecordDao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(string), SuperphoneApplication.getAppContext());
            ArrayList<PtopCallRecordsInfo> queryRecords = callRecordDao.queryRecords("p2p");
            // processRecords receives this same list object, and getPtpSort below is handed it
            // too, so any changes made in place carry into the grouping. Until the grouped list
            // replaces it, AppState.callRecords holds the ungrouped rows.
            AppState.callRecords = queryRecords;
            CallRecordHelper.processRecords(AppState.callRecords);
            AppState.callRecords = PtopCallRecordsInfo.getPtpSort(queryRecords);
            CallTimesDao callTimesDao = new CallTimesDao(DatabaseManager.getInstance().getDatabase(string), SuperphoneApplication.getAppContext());
            CallTimesHelper.loadCallTimes(callTimesDao);
            PhoneAreaQuery phoneAreaQuery = new PhoneAreaQuery();
            // Only top-level group heads are visited; the clones held in their callRecords lists
            // keep their own address.
            for (int i = 0; i < AppState.callRecords.size(); i++) {
                PtopCallRecordsInfo ptopCallRecordsInfo = AppState.callRecords.get(i);
                if (StringUtils.isEmpty(ptopCallRecordsInfo.address)) {
                    ptopCallRecordsInfo.address = phoneAreaQuery.queryArea(ptopCallRecordsInfo.phone);
                    callRecordDao.updateAddress(ptopCallRecordsInfo);
                }
            }
            CallTimesHelper.migrateCallTimes(callTimesDao);
            BroadcastSender.sendDialListType(1);
            return null;
        }
        return null;
    }
}
