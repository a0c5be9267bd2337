/*
 * Serves a string array to a wheel and reports zero items until setItems is called; its width
 * estimate is the last item's length plus 2.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

public class ArrayWheelAdapter implements WheelAdapter 
{
	private String[] items;

	public ArrayWheelAdapter() {}

	public void setItems(String[] stringArray) 
	{
		items = stringArray;
	}

	public int getItemCount() 
	{
		return items != null ? items.length : 0;
	}

	public String getItem(int index) 
	{
		return items != null ? items[index] : "";
	}

	public int getMaxLength() 
	{
		return items != null ? items[(items.length - 1)].length() + 2 : 0;
	}
}
