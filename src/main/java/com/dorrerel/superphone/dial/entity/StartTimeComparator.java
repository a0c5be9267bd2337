/*
 * Orders call records newest first by their starttime text parsed as a long, with an empty value
 * counting as 0.
 */
package com.dorrerel.superphone.dial.entity;

import com.dorrerel.superphone.common.util.StringUtils;

import java.util.Comparator;

public class StartTimeComparator implements Comparator {
    final PtopCallRecordsInfo anchor;

    public StartTimeComparator(PtopCallRecordsInfo ptopCallRecordsInfo) {
        this.anchor = ptopCallRecordsInfo;
    }

    @Override
    public int compare(Object o, Object o2) {
        // An argument that is not a PtopCallRecordsInfo throws ClassCastException.
        return compareStartTime((PtopCallRecordsInfo) o, (PtopCallRecordsInfo) o2);
    }

    // 按开始时间倒序，较晚的记录排在前面
    public int compareStartTime(PtopCallRecordsInfo ptopCallRecordsInfo, PtopCallRecordsInfo ptopCallRecordsInfo2) {
        // Example: starttime "200" against "100" gives -1, so the "200" record sorts first; an
        // empty starttime sorts like "0", after both.
        long f = StringUtils.isEmpty(ptopCallRecordsInfo.starttime) ? 0 : StringUtils.toLong(ptopCallRecordsInfo.starttime);
        long f2 = StringUtils.isEmpty(ptopCallRecordsInfo2.starttime) ? 0 : StringUtils.toLong(ptopCallRecordsInfo2.starttime);
        if (f < f2) {
            return 1;
        }
        return f > f2 ? -1 : 0;
    }
}
