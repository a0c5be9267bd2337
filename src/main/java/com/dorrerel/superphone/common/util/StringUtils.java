/*
 * Small string helpers: null-tolerant emptiness checks and number parsing that falls back to a
 * default. It also covers phone number cleanup and display, and T9 keyword handling for search.
 * Birthday formatting parses a yyyy-MM-dd string into a Chinese month-day, weekday or lunar date.
 */
package com.dorrerel.superphone.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * null、"" 或只有空白字符为空
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * 转换为整数, 不是数字时返回 0
	 */
	public static int toInt(String value) {
		return toInt(value, 0);
	}

	/**
	 * 转换为整数, 不是数字时返回 defaultValue
	 */
	public static int toInt(String value, int defaultValue) {
		if (isBlank(value)) {
			return defaultValue;
		}
		try {
			// Overflow also throws NumberFormatException, so "3000000000" returns defaultValue.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 转换为长整数, 不是数字时返回 0
	 */
	public static long toLong(String value) {
		if (isBlank(value)) {
			return 0L;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * 号码清洗(不补本地区号), 用作通话次数等的键
	 */
	public static String normalizePhone(String phone) {
		return PhoneNumberUtils.normalizePhoneNumber(phone, false);
	}

	/**
	 * 去掉 0086 前缀, 用于显示
	 */
	public static String formatPhone(String phone) {
		if (phone != null && phone.startsWith("0086")) {
			// "0086123" shows as "123"; a leading "+86" is left as is.
			return phone.substring(4);
		}
		return phone;
	}

	/**
	 * 只含字母的关键字走 T9 (拼音) 匹配, 与匹配到的拼音字母比较; 含数字的按号码匹配
	 */
	public static boolean isT9Keyword(String keyword) {
		if (isEmpty(keyword)) {
			return false;
		}
		// Any digit, space or non-ASCII character makes it false, e.g. "zs" is true and "zs1"
		// false.
		for (int i = 0; i < keyword.length(); i++) {
			char c = keyword.charAt(i);
			if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 把关键字中的字母换成电话键盘上的数字, 数字不变
	 */
	public static String toT9Digits(String keyword) {
		StringBuilder digits = new StringBuilder(keyword.length());
		for (int i = 0; i < keyword.length(); i++) {
			char c = Character.toLowerCase(keyword.charAt(i));
			if (c >= 'a' && c <= 'z') {
				// The letter offset indexes T9_KEYS: 'a' is 2, 's' is 7, 'z' is 9, so "Li3"
				// becomes "543".
				digits.append(T9_KEYS.charAt(c - 'a'));
			} else {
				digits.append(c);
			}
		}
		return digits.toString();
	}

	/**
	 * 26 digits, one per letter a to z, in keypad order.
	 */
	private static final String T9_KEYS = "22233344455566677778889999";

	/**
	 * 公历生日(yyyy-MM-dd)显示为 "M月d日"
	 */
	public static String formatBirthdayDate(String birthday) {
		Date date = parseBirthday(birthday);
		return date == null ? "" : new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
	}

	/**
	 * 公历生日(yyyy-MM-dd)是星期几, 如 "星期五"
	 */
	public static String formatBirthdayWeek(String birthday) {
		Date date = parseBirthday(birthday);
		// Locale.CHINA gives Chinese weekday names such as 星期五 whatever the device locale.
		return date == null ? "" : new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
	}

	/**
	 * 公历生日(yyyy-MM-dd)的农历日期, 如 "农历 1990年八月十五"
	 */
	public static String formatBirthdayLunar(String birthday) {
		Date date = parseBirthday(birthday);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		CalendarInfo lunar = new CalendarInfo(calendar);
		// The lunar parts go unpadded as year-month-day, e.g. "1990-8-15"; a leap month carries
		// just its number.
		return DateUtil.formatLunarDate(lunar.getYear() + "-" + lunar.getMonth() + "-" + lunar.getDay());
	}

	private static Date parseBirthday(String birthday) {
		if (isBlank(birthday)) {
			return null;
		}
		try {
			// SimpleDateFormat is lenient by default and ignores trailing text, so "2020-02-30"
			// parses as March 1 instead of failing.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getString(int resId) {
		return AppUtils.getString2(resId);
	}
}
