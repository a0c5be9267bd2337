/*
 * Formats a call duration given in milliseconds as a count and a unit separated by "|", or as
 * "未接通" when it is below one second.
 */
package com.dorrerel.superphone.common.util;

import java.text.SimpleDateFormat;

/**
 * Time format util methods
 */
public class TimeFormatUtils {

    // date format parsers
    private static SimpleDateFormat dateFormatShort = null;
    private static SimpleDateFormat dateFormatLong = null;
    private static SimpleDateFormat timeFormat = null;
    private static SimpleDateFormat dateTimeFormat = null;

    public static String formatDuration(long duration) {
        String time = "";
        try {
            // Leftover seconds round the minute count up: 125000 ms gives totalSec 125, minute 2
            // and second 5, hence "3|分钟"; 45000 ms gives "45|秒".
            long totalSec = duration / 1000;
            int hour = (int) totalSec / 3600;
            int minute = (int) totalSec / 60;
            long second = totalSec % 60;
            // The hour branch produces the same minute text, so an hour shows as minutes; for
            // example 3600000 ms gives "60|分钟".
            if (hour > 0) {
                if (second != 0) {
                    time = (minute + 1) + "|分钟";
                } else {
                    time = minute + "|分钟";
                }
            } else {
                if (minute > 0) {
                    if (second != 0) {
                        time = (minute + 1) + "|分钟";
                    } else {
                        time = minute + "|分钟";
                    }
                } else if (totalSec > 0) {
                    time = totalSec + "|秒";
                } else {
                    time = "未接通";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            time = "未接通";
        }

        return time;
    }

}
