/*
 * Turns a lunar date into a Gregorian one by summing CalendarInfo's year and month lengths from
 * 1900-01-31, then converting that day count through Julian day numbers.
 */
package com.dorrerel.superphone.common.util;

/**
 * 农历日期换算
 */
public class DateUtils2 {

	/**
	 * 农历日期（非闰月，月从1起）转为公历，返回 {年, 月(1-12), 日}
	 */
	public static int[] convertDate(int lunarYear, int lunarMonth, int lunarDay) {
		int offset = 0;
		for (int y = CalendarInfo.START_YEAR; y < lunarYear; y++) {
			offset += CalendarInfo.yearDays(y);
		}
		int leap = CalendarInfo.leapMonth(lunarYear);
		for (int m = 1; m < lunarMonth; m++) {
			offset += CalendarInfo.monthDays(lunarYear, m);
			// 闰月排在同数的正常月之后
			if (m == leap) {
				offset += CalendarInfo.leapDays(lunarYear);
			}
		}
		// The day is 1-based, so day 1 adds nothing.
		offset += lunarDay - 1;
		return CalendarInfo.fromJulianDay(CalendarInfo.julianDay(1900, 1, 31) + offset);
	}
}
