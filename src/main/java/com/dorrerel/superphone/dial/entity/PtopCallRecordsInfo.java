/*
 * Holds one call log row, mirroring the ptopCallRecords columns, plus fields kept only in memory
 * such as headPicUrl, phoneContactID, key and the callRecords group list. getPtpSort turns a flat
 * list into a grouped one. It sorts a copy newest-first by starttime, then walks neighbouring
 * records and folds each run of same-number calls into the first record of the run, storing clones
 * of the later calls in that record's callRecords. A status change splits a run when either side
 * is "miss". The run heads are returned, sorted newest-first again.
 */
package com.dorrerel.superphone.dial.entity;

import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.common.account.DatabaseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 一个电话日志信息的实体
 */
public class PtopCallRecordsInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 3897569605472706016L;
    public long callDao_id = 0;
    public long id;
    public String callTime;
    public String callid;
    public String distinct_id;
    public String userid;
    /**
     * 电话号码
     */
    public String phone;
    public String nickname;
    public String calltype = "p2p";
    public String mediatype = "audio";
    public String status;
    public String starttime = "0";
    public String accepttime;
    public String endtime;
    public String address;
    public String headPicUrl = "";
    public long phoneContactID;
    /**
     * Key of the matching contact (ContactInfo.getContactKey). It is not stored in the table.
     */
    public String key;
    /**
     * Filled by getPtpSort with clones of the calls merged into this record; a record that heads
     * no run keeps it empty.
     */
    public ArrayList<PtopCallRecordsInfo> callRecords = new ArrayList<>();

    public static ArrayList<PtopCallRecordsInfo> getPtpSort(ArrayList<PtopCallRecordsInfo> arrayList) {
        ArrayList arrayList2 = new ArrayList();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username"));
        new CallRecordDao(database, SuperphoneApplication.getAppContext());
        ArrayList arrayList3 = new ArrayList();
        arrayList3.addAll(arrayList);
        // Sorting a copy leaves the caller's list order untouched.
        Collections.sort(arrayList3, new StartTimeComparator(new PtopCallRecordsInfo()));
        int count = 0;
        PtopCallRecordsInfo ptopCallRecordsInfo = null;
        // ptopCallRecordsInfo is the current group head and ptopCallRecordsInfo2 the next record.
        // Example: take the sorted list A(number 1, t=30, ok), B(number 1, t=20, ok), C(number 2,
        // t=10). B is cloned into A; then the number change adds A and makes C the head; the last
        // pass adds C, giving [A, C].
        for (int i = 0; i < arrayList3.size(); i++) {
            // The last record ends the loop: the group it belongs to is added (the record itself
            // when it stands alone). An empty input gives an empty list.
            if (i + 1 == arrayList3.size()) {
                arrayList2.add(ptopCallRecordsInfo == null ? arrayList3.get(i) : ptopCallRecordsInfo);
                break;
            }
            PtopCallRecordsInfo ptopCallRecordsInfo2 = (PtopCallRecordsInfo) arrayList3.get(i + 1);
            // With no head yet, the first sorted record serves as the current one.
            PtopCallRecordsInfo ptopCallRecordsInfo3 = ptopCallRecordsInfo == null ? (PtopCallRecordsInfo) arrayList3.get(0) : ptopCallRecordsInfo;
            if (ptopCallRecordsInfo3 == null || ptopCallRecordsInfo3.phone != null) {
                // At most 30001 heads are added. Once count passes 30000 the loop stops, and the
                // pending head and all later records are left out.
                if (count > 30000) {
                    break;
                }
                if (ptopCallRecordsInfo3 != null && ptopCallRecordsInfo2 != null && ptopCallRecordsInfo3.phone != null && ptopCallRecordsInfo2.phone != null && ptopCallRecordsInfo3.status != null && ptopCallRecordsInfo2.status != null) {
                    // A new group starts when the number changes, or when the statuses differ and
                    // one of them is "miss". For example, the same number with miss then ok yields
                    // two separate heads.
                    if (!ptopCallRecordsInfo3.phone.equals(ptopCallRecordsInfo2.phone) || (!ptopCallRecordsInfo3.status.equals(ptopCallRecordsInfo2.status) && (ptopCallRecordsInfo3.status.equals("miss") || ptopCallRecordsInfo2.status.equals("miss")))) {
                        count++;
                        arrayList2.add(ptopCallRecordsInfo3);
                        ptopCallRecordsInfo = ptopCallRecordsInfo2;
                    } else {
                        PtopCallRecordsInfo ptopCallRecordsInfo4 = null;
                        try {
                            ptopCallRecordsInfo4 = (PtopCallRecordsInfo) ptopCallRecordsInfo2.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        if (ptopCallRecordsInfo4 != null) {
                            ptopCallRecordsInfo3.callRecords.add(ptopCallRecordsInfo4);
                        }
                        ptopCallRecordsInfo = ptopCallRecordsInfo3;
                    }
                } else {
                    // When the next record, its number or either status is null, the head is kept
                    // and the next record is neither grouped nor listed.
                    ptopCallRecordsInfo = ptopCallRecordsInfo3;
                }
            } else {
                // A head with a null number is dropped, and the next record becomes the head.
                ptopCallRecordsInfo3 = (PtopCallRecordsInfo) arrayList3.get(i + 1);
                ptopCallRecordsInfo = ptopCallRecordsInfo3;
            }
        }
        ArrayList<PtopCallRecordsInfo> arrayList4 = new ArrayList<>();
        arrayList4.addAll(arrayList2);
        // The sort is stable, so heads with equal start times keep their grouped order.
        Collections.sort(arrayList4, new StartTimeComparator(new PtopCallRecordsInfo()));
        return arrayList4;
    }
}
