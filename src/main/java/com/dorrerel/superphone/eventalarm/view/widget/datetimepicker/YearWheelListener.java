/*
 * Runs when the year wheel changes. It recomputes the day wheel's range from the selected month
 * and the new year. When calendarType is not 0, it also converts the lunar selection to a solar
 * date and labels the year wheel with that date's year name.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import com.dorrerel.superphone.common.util.CalendarInfo;
import com.dorrerel.superphone.common.util.DateUtils2;

import java.util.Calendar;
import java.util.List;

class YearWheelListener implements OnWheelChangedListener {

	DateTimePicker picker;
	List longMonths;
	List shortMonths;
	
	public YearWheelListener(DateTimePicker picker, List longMonths, List shortMonths) {
		this.picker = picker;
		this.longMonths = longMonths;
		this.shortMonths = shortMonths;
	}

	/**
	 * The leap-year check uses newValue, the year just selected, while the month still comes from
	 * the month wheel.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// 年份变化时按月份和闰年更新日的范围
		int currentYear = DateTimePicker.startYear + newValue;
		if (longMonths.contains(String.valueOf(picker.monthWheel
				.getCurrentItem() + 1))) {
			picker.dayWheel
					.setAdapter(new RangeWheelAdapter(1, 31));
		}
		else if (shortMonths.contains(String
				.valueOf(picker.monthWheel
						.getCurrentItem() + 1))) {
			picker.dayWheel
					.setAdapter(new RangeWheelAdapter(1, 30));
		}
		else {
			// 判断闰年
			if ((currentYear % 4 == 0 && currentYear % 100 != 0)
					|| (currentYear % 400 == 0)) {
				picker.dayWheel
						.setAdapter(new RangeWheelAdapter(1, 29));
			}
			else {
				picker.dayWheel
						.setAdapter(new RangeWheelAdapter(1, 28));
			}
		}
		// For calendarType other than 0, the lunar wheels' indices are turned into 1-based month
		// and day numbers before conversion. The resulting solar date feeds CalendarInfo, whose
		// year name plus "年" becomes the label.
		if (picker.calendarType != 0) {
			Calendar ca = Calendar.getInstance();
			// convertDate returns year, month (1 to 12) and day in elements 0, 1 and 2, which are
			// read in that order below; Calendar counts months from 0.
			int[] lunarDate = DateUtils2.convertDate(picker.yearWheel
					.getCurrentItem()
					+ DateTimePicker.startYear, picker.lunarMonthWheel.getCurrentItem() + 1,
					picker.lunarDayWheel.getCurrentItem() + 1);
			int calYear = lunarDate[0];
			int calMonth = lunarDate[1];
			int calDay = lunarDate[2];
			ca.set(Calendar.YEAR, calYear);
			ca.set(Calendar.MONTH, calMonth - 1);
			ca.set(Calendar.DATE, calDay);
			CalendarInfo ci = new CalendarInfo(ca);
			// In either branch the label ends in "年". Only the lunar branch puts a year name in
			// front of it.
			picker.yearWheel.setLabel(ci
					.getYearName()
					+ "年");
		}
		else
			picker.yearWheel.setLabel("年");
	}
	
}
