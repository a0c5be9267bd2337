/*
 * Presents the consecutive integers from minValue to maxValue as wheel items, optionally formatted
 * with a String.format pattern.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

public class RangeWheelAdapter implements WheelAdapter 
{
	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * 默认范围为0到9
	 * */
	public RangeWheelAdapter() 
	{
		this(0, 9);
	}

	public RangeWheelAdapter(int minValue, int maxValue) 
	{
		this(minValue, maxValue, null);
	}

	public RangeWheelAdapter(int minValue, int maxValue, String format) 
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Index 0 maps to minValue, and any index outside 0 to count-1 gives null. For example, range
	 * 1 to 12 with "%02d" turns index 2 into "03".
	 */
	public String getItem(int index) 
	{
		if (index >= 0 && index < getItemCount()) 
		{
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemCount() 
	{
		return maxValue - minValue + 1;
	}

	/**
	 * Counts the digits of the larger magnitude plus one for a minus sign, so range -5 to 12 gives
	 * 2 + 1 = 3.
	 */
	public int getMaxLength() 
	{
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) 
		{
			maxLen++;
		}
		return maxLen;
	}
}
