package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

/**
 * Wheel adapter interface<br>
 * Wheel适配器接口
 * 
 */
public interface WheelAdapter 
{

	/**
	 * 获取列表的项目数量 
	 * 
	 * @return the count of wheel items
	 */
	int getItemCount();
	
	/**
	 * 根据数据返回指定项的字符串值
	 * 
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width. <br>
	 * 获取项的最大长度，用来决定wheel的宽度
	 * 
	 * @return the maximum item length or 0 if you don't know that
	 */
	int getMaxLength();
}
