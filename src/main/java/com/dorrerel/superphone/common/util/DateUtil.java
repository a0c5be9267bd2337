/*
 * Date and time helpers built on Calendar, SimpleDateFormat and Android's DateUtils. Most static
 * methods use the current time when given a null Calendar, format through formatCalendar, or parse
 * with a fixed pattern and return 0 on a ParseException. The six-day and lunar helpers step a
 * Calendar one day at a time and format month and day as two-digit MM-dd. They take those values
 * either from CalendarInfo or from the calendar directly. formatDuration is an instance method
 * that also writes the shared static elapsedSeconds.
 */
package com.dorrerel.superphone.common.util;

import android.text.format.DateUtils;

import com.dorrerel.superphone.eventalarm.view.widget.datetimepicker.DateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	
	/**
	 * Last interval in seconds computed by formatDuration; shared by all callers and instances.
	 */
	public static long elapsedSeconds = 0;
	
	
	public static int getYear(Calendar c)
	{
		if(c != null)
		{
			return c.get(Calendar.YEAR);
		}
		else
		{
			Calendar nowcal = Calendar.getInstance();
			return nowcal.get(Calendar.YEAR);
		}
	}
	
    /*
    * 月 从0开始
    * */
	public static int getMonth(Calendar c)
	{
		if(c != null)
		{
			return c.get(Calendar.MONTH);
		}
		else
		{
			Calendar nowcal = Calendar.getInstance();
			return nowcal.get(Calendar.MONTH);
		}
	}
	
	public static int getDay(Calendar c)
	{
		if(c != null)
		{
			return c.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			Calendar nowcal = Calendar.getInstance();
			return nowcal.get(Calendar.DAY_OF_MONTH);
		}
	}
	
	/*
	 * 将日历向前移动指定天数
	 * */
	public static Calendar addDays(Calendar c, int days)
	{
		// Millisecond offset, e.g. days = 2 gives 172800000.
		long dlong = days * 24 * 60 * 60 * 1000L;
		if(c == null)
		{
			c = Calendar.getInstance();
		}
		// Subtracts, so positive days move the calendar earlier; the passed Calendar itself is
		// changed and returned, not a copy.
		c.setTimeInMillis(c.getTimeInMillis() - dlong);
		return c;
	}
	
    /*
    * 格式化date
    * */
	public static String formatCalendar(Calendar c, String format)
	{
		//如果C为空，就使用当前时间
		if(c == null)
		{
			c = Calendar.getInstance();
		}
		
		String reval = null;
		if(format == null || format.equals(""))
		{
			format = "yyyy-MM-dd HH:mm:ss";
		}
		
		// A new SimpleDateFormat per call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d = c.getTime();
		reval = sdf.format(d);
		return reval;
	}
	
	public static long parseDateTime(String datest)
	  {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    long mills = 0L;
	    try
	    {
	      // Interpreted in the default time zone; text that does not match yyyy-MM-dd HH:mm:ss
	      // yields 0.
	      Date d = dateFormat.parse(datest);
	      mills = d.getTime();
	    }
	    catch (ParseException e)
	    {
	    }
	    return mills;
	  }
	  

	

	
	public static String getCurrentMonthDayTime(){
		return formatCalendar(Calendar.getInstance(), "MM-dd HH:mm");
	}
   /**
    * 从当前天开始获取六天日期
    */
	public static List<String> getNextSixDaysLunar(){
		String DATE[] = new String[6];
		Calendar cal = Calendar.getInstance();
    	// The first entry is today; the loop below adds five more, giving six strings.
    	CalendarInfo ci = new CalendarInfo(cal);
    	int solarDay = ci.getDay();
    	int solarMonth = ci.getMonth();
    	List<String> DateLunar = new ArrayList<String>();
    	// Zero-pads month and day to two digits, e.g. month 3 and day 7 become 03-07.
    	DATE[0] = (solarMonth < 10 ? "0" + solarMonth : "" + solarMonth) + "-" + (solarDay < 10 ? "0" + solarDay : "" + solarDay);
    	DateLunar.add(DATE[0]);
    	for(int i=0; i<5; i++){
    		// Calendar.add rolls over month and year ends, so later entries may fall in the next
    		// month.
    		cal.add(Calendar.DAY_OF_MONTH, 1);
    		ci = new CalendarInfo(cal);
    	    solarDay = ci.getDay();
    	    solarMonth = ci.getMonth();
        	DATE[i+1] = (solarMonth < 10 ? "0" + solarMonth : "" + solarMonth) + "-" + (solarDay < 10 ? "0" + solarDay : "" + solarDay);
        	DateLunar.add(DATE[i+1]);
    	}
    	return DateLunar;
    }
	
	public static List<String> getNextSixDays() {
		List<String> dates = new ArrayList<String>(6);
		Calendar cal = Calendar.getInstance();
		dates.add(formatCalendar(cal, "MM-dd"));
		for (int i = 0; i < 5; i++) {
			// Each step formats the advanced calendar, so the list runs from today through five
			// days ahead.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			dates.add(formatCalendar(cal, "MM-dd"));
		}
		return dates;
	}
	
	public static String getCurrentMonthDay(){
		return formatCalendar(Calendar.getInstance(), "MM-dd");
	}
	
	public static String getCurrentLunarDate() {
		Calendar cal = Calendar.getInstance();
		CalendarInfo ci = new CalendarInfo(cal);
		int solarMonth = ci.getMonth();
		int solarDay = ci.getDay();
		return (solarMonth > 9 ? "" + solarMonth : "0" + solarMonth) + "-"
				+ (solarDay > 9 ? "" + solarDay : "0" + solarDay);
	}
	
	/**
	 * 将时间转换成00:00:00类型
	 */
	public String formatDuration(long inputDate) {
		long nowDate = System.currentTimeMillis();
		elapsedSeconds = (nowDate - inputDate) / 1000;
		// formatElapsedTime gives M:SS, MM:SS or H:MM:SS, and the branches pad these to HH:MM:SS:
		// 65 seconds gives 1:05, then 00:01:05, and 3725 seconds gives 1:02:05, then 01:02:05.
		String sduration = DateUtils.formatElapsedTime(elapsedSeconds);
		if(sduration.length() == 4)
			sduration = "00:0" + sduration;
		else if(sduration.length() == 5)
			sduration = "00:" + sduration;
		else if(sduration.length() == 7) 
			sduration = "0" + sduration;
		return sduration;
	}
	
	/**
	 * 取日期的月和日，按2000年换算
	 * @return 毫秒
	 */
	public static long parseBirthdayMillis(String birthday){
		long millis = 0;
		SimpleDateFormat bartdayFormat = new SimpleDateFormat("yyyy-MM-dd");
       	String dateTime = "2000-";
        // Needs at least three dash-separated parts and uses only the second and third, so
        // 1990-03-15 becomes 2000-03-15 at local midnight. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and because 2000 is a leap year, 02-29 parses.
        String birthdayArray[] = birthday.split("-");
        dateTime += birthdayArray[1] + "-" + birthdayArray[2];
        try {
			millis = bartdayFormat.parse(dateTime).getTime();
		} catch (ParseException e) {
		}
        return millis;
	}
	
	
	/**
	 * 将时间转换为农历格式
	 */
	public static String formatLunarDate(String solarDate) {
		String[] date = solarDate.split("-");
		int year = StringUtils.toInt(date[0]);
		int month = StringUtils.toInt(date[1]);
		int day = StringUtils.toInt(date[2]);
		// Month and day are 1-based and index the DateTimePicker tables at minus one, e.g. month 3
		// and day 5 read lunarMonths[2] and lunarDays[4].
		return "农历 " + year + "年" + DateTimePicker.lunarMonths[month - 1]
				+ "月" + DateTimePicker.lunarDays[day - 1];
	}
	
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
