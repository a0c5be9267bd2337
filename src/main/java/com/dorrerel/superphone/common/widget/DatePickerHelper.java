/*
 * Wraps a DateTimePicker in an AlertDialog so the user can pick a date. Either constructor fixes
 * the initial Calendar. show2 inflates the picker layout, seeds the picker from that calendar,
 * puts it in date mode with selectState 0 and shows the dialog. The OK button's
 * ConfirmClickListener then reads pickerView and calls listener, so setListener must run before
 * the user confirms, and pickerView exists only after show2.
 */
package com.dorrerel.superphone.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.callback.StatusCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.eventalarm.view.widget.datetimepicker.DateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择插件
 */
public class DatePickerHelper {
	/**
	 * Shared static parser for the yyyy-MM-dd strings given to the first constructor.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** 日期选择控件 */
	DateTimePicker pickerView;

	/** 初始日期，该日期供选择器初始化使用 */
	private Calendar calendar;

	/**
	 * 日期选择成功后回调
	 */
	StatusCallback listener;

	/** app context */
	private Context context;

	/**
	 * 构建新的日期选择助手
	 * 
	 * @param context
	 *            上下文
	 * @param defaultDate
	 *            初始日期
	 */
	public DatePickerHelper(Context context, String defaultDate) {
		super();
		this.calendar = null;
		this.pickerView = null;
		this.listener = null;

		this.context = context;

		Date date = null;
		// A non-empty string that fails to parse falls back to the current time; an empty or null
		// string uses the fixed default in the else branch.
		if (!StringUtils.isEmpty(defaultDate)) {
			try {
				date = DATE_FORMAT.parse(defaultDate);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
		}
		else {
			try {
				date = DATE_FORMAT.parse("1985-01-01");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
	}

	/**
	 * 用于快速构建
	 */
	public DatePickerHelper(Context context, Calendar calendar) {
		super();
		this.calendar = null;
		this.pickerView = null;
		this.listener = null;

		this.context = context;
		// Keeps the caller's Calendar object itself rather than parsing or building a new one.
		this.calendar = calendar;
	}

	/**
	 * 设置选择成功后的数据监听器
	 */
	public void setListener(StatusCallback listener) {
		this.listener = listener;
	}

	/**
	 * 使用自定义样式显示弹出窗体
	 */
	public void show2() {
		View view = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
		pickerView = new DateTimePicker(view, true);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		pickerView.setDateMode(true);

		pickerView.screenHeight = AppState.getScreenHeight();
		pickerView.setDateTime(year, month, day, hour, min);
		pickerView.initPicker();
		// State 0 makes ConfirmClickListener read the picker's time in milliseconds and call
		// onAction.
		pickerView.selectState = 0;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton(R.string.dialog_ok, new ConfirmClickListener(this));
		builder.setNegativeButton(R.string.dialog_cancel, new CancelClickListener(this));
		builder.show();
	}
}
