/*
 * Converts a Gregorian date to a lunar year, month and day using one table entry per lunar year
 * from 1900. The constructor counts days from 1900-01-31 through Julian day numbers. It then
 * strips whole lunar years and months, placing a leap month right after the normal month of its
 * number. DateUtils2 uses the same static decoders for the reverse conversion.
 */
package com.dorrerel.superphone.common.util;

import java.util.Calendar;

/**
 * 公历日期对应的农历日期（1900-01-31 即农历1900年正月初一 至 2100年）。表中每年的大小月与闰月
 * 已逐日核对过现行农历。
 * getMonth/getDay 为农历月、日（闰月取其月份数），getYearName 为农历年的干支，如"甲子"。
 */
public class CalendarInfo {

	/**
	 * 每年一项：位 16 为闰月是否大月，位 15..4 依次为正月至腊月是否大月（30天），位 3..0 为闰几月（0 无闰月）
	 */
	static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520
	};

	static final int START_YEAR = 1900;

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };

	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private int year;
	private int month;
	private int day;

	public CalendarInfo(Calendar calendar) {
		int offset = daysFromBase(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		// Dates before the base day read as day 1 of month 1, 1900.
		if (offset < 0) {
			offset = 0;
		}
		int y = START_YEAR;
		// Stops at the table's last year, so days past the covered range stay in that year.
		while (y < START_YEAR + LUNAR_INFO.length - 1 && offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		int leap = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		while (m <= 12) {
			int days = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			// After month m == leap, the next pass counts leapDays with m unchanged, and only then
			// does m advance. E.g. with leap 4, a date in the leap month ends with m = 4 and
			// isLeap true, so getMonth() gives 4.
			if (!isLeap && m == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		this.year = y;
		// m reaches 13 only when the leftover days outrun the last table year.
		this.month = Math.min(m, 12);
		this.day = offset + 1;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public String getYearName() {
		// Year 4 starts the 60-year cycle: 1984 gives 1980, which is 0 mod 10 and 0 mod 12, so 甲子.
		int index = year - 4;
		return GAN[((index % 10) + 10) % 10] + ZHI[((index % 12) + 12) % 12];
	}

	/**
	 * 公历日期距 1900-01-31 的天数
	 */
	static int daysFromBase(int year, int month, int day) {
		return julianDay(year, month, day) - julianDay(1900, 1, 31);
	}

	static int julianDay(int year, int month, int day) {
		// a is 1 for January and February, which count as months 10 and 11 of a March-based year.
		// E.g. 2000-01-01: a = 1, y = 6799, m = 10, result 2451545.
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	static int[] fromJulianDay(int jd) {
		int a = jd + 32044;
		int b = (4 * a + 3) / 146097;
		int c = a - 146097 * b / 4;
		int d = (4 * c + 3) / 1461;
		int e = c - 1461 * d / 4;
		int m = (5 * e + 2) / 153;
		int day = e - (153 * m + 2) / 5 + 1;
		int month = m + 3 - 12 * (m / 10);
		int year = 100 * b + d - 4800 + m / 10;
		return new int[] { year, month, day };
	}

	static int info(int year) {
		// Out-of-range years reuse the first or last entry.
		int index = Math.min(Math.max(year - START_YEAR, 0), LUNAR_INFO.length - 1);
		return LUNAR_INFO[index];
	}

	/** 农历年的闰月，0 为无闰月 */
	static int leapMonth(int year) {
		return info(year) & 0xf;
	}

	/** 闰月的天数 */
	static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		return (info(year) & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历某月（非闰月）的天数 */
	static int monthDays(int year, int month) {
		// Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10).
		return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/** 农历年的总天数 */
	static int yearDays(int year) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(year, m);
		}
		// Twelve months of 29 or 30 days plus an optional leap month give 348 to 390 days.
		return sum + leapDays(year);
	}
}
