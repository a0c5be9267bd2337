/*
 * Positive-button handler for the date picker dialog: it reads the picker held by its owner and
 * reports the chosen date to the owner's listener, picking the path by the picker's selectState.
 */
package com.dorrerel.superphone.common.widget;

import android.content.DialogInterface;

import com.dorrerel.superphone.common.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final DatePickerHelper owner;

	ConfirmClickListener(DatePickerHelper datePickerHelper) {
		owner = datePickerHelper;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// State 0 takes year, month and day from the picker's time in milliseconds and calls
		// onAction. State 1 splits the date string on '-' into three integer parts and passes them
		// to onUpdate. Any other state does nothing.
		if (owner.pickerView.selectState == 0) {
			// 取选择器的时间值
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(owner.pickerView.getTimeMillis()));

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			owner.listener.onAction(year, month, day, 0);
		} else if (owner.pickerView.selectState == 1) {
			// 解析选择器给出的 yyyy-MM-dd 日期
			String[] dateArr = owner.pickerView.getDateString().split("-");

			int year = StringUtils.toInt(dateArr[0]);
			int month = StringUtils.toInt(dateArr[1]);
			int day = StringUtils.toInt(dateArr[2]);

			owner.listener.onUpdate(year, month, day, owner.pickerView.selectState);
		}
	}
}
