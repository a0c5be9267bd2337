/*
 * Rebuilds the day wheel's range whenever the month wheel moves, so the days on offer fit the
 * chosen month. A month in the long list gets 31 days and one in the short list gets 30. Any other
 * month gets 29 or 28, depending on whether the year shown on the year wheel is a leap year.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import java.util.List;

class MonthWheelListener implements OnWheelChangedListener {

	DateTimePicker picker;
	List longMonths;
	List shortMonths;
	
	public MonthWheelListener(DateTimePicker picker, List longMonths, List shortMonths) {
		this.picker = picker;
		this.longMonths = longMonths;
		this.shortMonths = shortMonths;
	}

	/**
	 * newValue is the zero-based wheel index, so the month number looked up is newValue + 1, as a
	 * String. For example, index 1 is checked as "2".
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// 月份变化时更新日的范围
		if (longMonths
				.contains(String.valueOf(newValue + 1))) {
			picker.dayWheel
					.setAdapter(new RangeWheelAdapter(1, 31));
		}
		else if (shortMonths
				.contains(String.valueOf(newValue + 1))) {
			picker.dayWheel
					.setAdapter(new RangeWheelAdapter(1, 30));
		}
		else {
			// 判断闰年
			if (((picker.yearWheel
					.getCurrentItem() + DateTimePicker.startYear) % 4 == 0 && (picker.yearWheel
					.getCurrentItem() + DateTimePicker.startYear) % 100 != 0)
					|| ((picker.yearWheel
							.getCurrentItem() + DateTimePicker.startYear) % 400 == 0)) {
				// The year is DateTimePicker.startYear plus the year wheel index. 2000 is
				// divisible by 400, so it gets 29 days. 1900 is divisible by 100 but not by 400,
				// so it gets 28. 2024 gets 29.
				picker.dayWheel
						.setAdapter(new RangeWheelAdapter(1, 29));
			}
			else {
				picker.dayWheel
						.setAdapter(new RangeWheelAdapter(1, 28));
			}
		}
	}

}
