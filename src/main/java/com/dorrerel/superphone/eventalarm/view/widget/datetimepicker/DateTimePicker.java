/*
 * Drives seven wheel views as a date and time picker that shows the selection in either the
 * Gregorian or the Chinese lunar calendar. A caller builds it over the layout, calls setDateTime
 * and sets screenHeight, and only then calls initPicker, which binds, positions and sizes the
 * wheels and starts in Gregorian view. Both type buttons share one TypeClickListener. onType1Click
 * and onType2Click convert the current selection between calendars through DateUtils2 and
 * CalendarInfo. Results come from the wheel positions, not the stored fields, through
 * getTimeMillis or getDateString.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.CalendarInfo;
import com.dorrerel.superphone.common.util.DateUtils2;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 公历/农历日期时间选择器，控件来自 timepicker 布局：type1(公历)、type2(农历) 两个切换按钮，
 * 滚轮 year、month、day、lunar_month、lunar_day、hour、mins。
 * selectState 0 为公历（用 getTimeMillis 取值），1 为农历（用 getDateString 取 "yyyy-MM-dd" 农历日期）。
 */
public class DateTimePicker {

	/** 年份滚轮的起始年，第 0 项即此年 */
	public static int startYear = 1900;

	/**
	 * Upper bound handed to the year wheel's adapter. Together with startYear it fixes the span of
	 * years the wheel offers and each year's item index.
	 */
	public static int endYear = 2100;

	/** 农历月名，下标 0 为正月 */
	public static String[] lunarMonths = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	/** 农历日名，下标 0 为初一 */
	public static String[] lunarDays = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };

	/** 大月与小月，按 1 起的月份数字符串 */
	private static final List<String> LONG_MONTHS = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
	/**
	 * Shared with the year and month wheel listeners and with solarMonthDays. A month in neither
	 * list, that is February, falls through to the leap-year rule.
	 */
	private static final List<String> SHORT_MONTHS = Arrays.asList("4", "6", "9", "11");

	private View view;
	/**
	 * Read only once, in initPicker, together with dateMode, to decide whether the hour and minute
	 * wheels are shown. Setting either one later does not change the visible wheels.
	 */
	private boolean hasSelectTime;
	private boolean dateMode = false;

	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	WheelView lunarMonthWheel;
	WheelView lunarDayWheel;
	WheelView hourWheel;
	WheelView minWheel;
	private TextView solarTypeText;
	private TextView lunarTypeText;

	/** 屏幕高度，initPicker 用来决定滚轮字号 */
	public int screenHeight;

	/** 0 公历，1 农历 */
	public int selectState = 0;

	/** 滚轮当前显示的历法：0 公历，其他为农历 */
	int calendarType = 0;

	/**
	 * Starting values from setDateTime, read only by initPicker to position the wheels; scrolling
	 * never writes them back.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	/**
	 * @param view timepicker 布局
	 * @param hasSelectTime 是否可以选择时、分
	 */
	public DateTimePicker(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * true 时只选日期，隐藏时、分滚轮
	 */
	public void setDateMode(boolean dateMode) {
		this.dateMode = dateMode;
	}

	/**
	 * month 与 Calendar 一致，从 0 起
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	public void initPicker() {
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		lunarMonthWheel = (WheelView) view.findViewById(R.id.lunar_month);
		lunarDayWheel = (WheelView) view.findViewById(R.id.lunar_day);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minWheel = (WheelView) view.findViewById(R.id.mins);
		solarTypeText = (TextView) view.findViewById(R.id.type1);
		lunarTypeText = (TextView) view.findViewById(R.id.type2);

		View.OnClickListener typeListener = new TypeClickListener(this);
		solarTypeText.setOnClickListener(typeListener);
		lunarTypeText.setOnClickListener(typeListener);

		// Integer division comes first: a screenHeight of 1920 gives 19 * 3 = 57, and an unset
		// screenHeight of 0 gives a text size of 0.
		int textSize = (screenHeight / 100) * 3;

		yearWheel.setAdapter(new RangeWheelAdapter(startYear, endYear));
		yearWheel.setCyclic(true);
		yearWheel.setLabel("年");
		// The wheel index is the offset from startYear, so 2024 selects item 124.
		yearWheel.setCurrentItem(year - startYear);

		monthWheel.setAdapter(new RangeWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel("月");
		monthWheel.setCurrentItem(month);

		// The day count needs a one-based month: year 2024 with month 1 asks for February and gets
		// 29 days.
		dayWheel.setAdapter(new RangeWheelAdapter(1, solarMonthDays(year, month + 1)));
		dayWheel.setCyclic(true);
		dayWheel.setLabel("日");
		dayWheel.setCurrentItem(day - 1);

		ArrayWheelAdapter lunarMonthAdapter = new ArrayWheelAdapter();
		lunarMonthAdapter.setItems(lunarMonths);
		lunarMonthWheel.setAdapter(lunarMonthAdapter);
		lunarMonthWheel.setCyclic(true);
		lunarMonthWheel.setLabel("月");

		ArrayWheelAdapter lunarDayAdapter = new ArrayWheelAdapter();
		lunarDayAdapter.setItems(lunarDays);
		lunarDayWheel.setAdapter(lunarDayAdapter);
		lunarDayWheel.setCyclic(true);

		hourWheel.setAdapter(new RangeWheelAdapter(0, 23, "%02d"));
		hourWheel.setCyclic(true);
		hourWheel.setLabel("时");
		hourWheel.setCurrentItem(hour);

		minWheel.setAdapter(new RangeWheelAdapter(0, 59, "%02d"));
		minWheel.setCyclic(true);
		minWheel.setLabel("分");
		minWheel.setCurrentItem(minute);

		// Only the Gregorian year and month wheels get change listeners. They receive the same
		// month lists that solarMonthDays uses.
		yearWheel.addChangingListener(new YearWheelListener(this, LONG_MONTHS, SHORT_MONTHS));
		monthWheel.addChangingListener(new MonthWheelListener(this, LONG_MONTHS, SHORT_MONTHS));

		yearWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		dayWheel.textSize = textSize;
		lunarMonthWheel.textSize = textSize;
		lunarDayWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minWheel.textSize = textSize;

		// With hasSelectTime true and dateMode false the time wheels show; any other combination
		// hides them, while getTimeMillis still reads their positions.
		int timeVisibility = hasSelectTime && !dateMode ? View.VISIBLE : View.GONE;
		hourWheel.setVisibility(timeVisibility);
		minWheel.setVisibility(timeVisibility);

		showSolar();
	}

	/**
	 * 公历时间的毫秒值，取年、月、日及时、分滚轮
	 */
	public long getTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so the result depends only on the five wheels and
		// the default time zone.
		calendar.clear();
		calendar.set(yearWheel.getCurrentItem() + startYear, monthWheel.getCurrentItem(),
				dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minWheel.getCurrentItem());
		return calendar.getTimeInMillis();
	}

	/**
	 * 当前选中的日期，"yyyy-MM-dd"；农历状态下为农历年月日
	 */
	public String getDateString() {
		int y = yearWheel.getCurrentItem() + startYear;
		// Lunar example: year item 124, lunar month item 0 and lunar day item 14 give
		// "2024-01-15".
		if (calendarType != 0) {
			return String.format("%d-%02d-%02d", y, lunarMonthWheel.getCurrentItem() + 1,
					lunarDayWheel.getCurrentItem() + 1);
		}
		return String.format("%d-%02d-%02d", y, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}

	/**
	 * 切换到公历：把选中的农历日期换成公历
	 */
	void onType1Click() {
		if (calendarType != 0) {
			// The lunar year, month and day are passed as one-based values. The result is read as
			// year, one-based month and day.
			int[] solar = DateUtils2.convertDate(yearWheel.getCurrentItem() + startYear,
					lunarMonthWheel.getCurrentItem() + 1, lunarDayWheel.getCurrentItem() + 1);
			calendarType = 0;
			selectState = 0;
			monthWheel.setCurrentItem(solar[1] - 1);
			yearWheel.setCurrentItem(solar[0] - startYear);
			// The day adapter is rebuilt after year and month are set, so its length matches the
			// converted month (29 days for a leap-year February) before solar[2] is positioned in
			// it.
			dayWheel.setAdapter(new RangeWheelAdapter(1, solarMonthDays(solar[0], solar[1])));
			dayWheel.setCurrentItem(solar[2] - 1);
			// Undoes the lunar year name that onType2Click put into the label.
			yearWheel.setLabel("年");
		}
		showSolar();
	}

	/**
	 * 切换到农历：把选中的公历日期换成农历
	 */
	void onType2Click() {
		if (calendarType == 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(yearWheel.getCurrentItem() + startYear, monthWheel.getCurrentItem(),
					dayWheel.getCurrentItem() + 1);
			CalendarInfo lunar = new CalendarInfo(calendar);
			calendarType = 1;
			selectState = 1;
			lunarMonthWheel.setCurrentItem(lunar.getMonth() - 1);
			lunarDayWheel.setCurrentItem(lunar.getDay() - 1);
			yearWheel.setCurrentItem(lunar.getYear() - startYear);
			// The label carries CalendarInfo's year name, which onType1Click replaces with a plain
			// "年" on the way back.
			yearWheel.setLabel(lunar.getYearName() + "年");
		}
		showLunar();
	}

	private void showSolar() {
		monthWheel.setVisibility(View.VISIBLE);
		dayWheel.setVisibility(View.VISIBLE);
		lunarMonthWheel.setVisibility(View.GONE);
		lunarDayWheel.setVisibility(View.GONE);
		solarTypeText.setSelected(true);
		lunarTypeText.setSelected(false);
	}

	private void showLunar() {
		monthWheel.setVisibility(View.GONE);
		dayWheel.setVisibility(View.GONE);
		lunarMonthWheel.setVisibility(View.VISIBLE);
		lunarDayWheel.setVisibility(View.VISIBLE);
		solarTypeText.setSelected(false);
		lunarTypeText.setSelected(true);
	}

	/** 公历某月的天数，month 从 1 起 */
	private static int solarMonthDays(int year, int month) {
		// Months are matched as strings. Month 2 is in neither list, so year 1900 gives 28
		// (divisible by 100 but not by 400), while 2000 and 2024 give 29.
		if (LONG_MONTHS.contains(String.valueOf(month))) {
			return 31;
		} else if (SHORT_MONTHS.contains(String.valueOf(month))) {
			return 30;
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			return 29;
		}
		return 28;
	}
}
