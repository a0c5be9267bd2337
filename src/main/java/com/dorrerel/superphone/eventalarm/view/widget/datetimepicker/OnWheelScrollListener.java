package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

/**
 * Wheel scrolling listener interface.<BR>
 * Wheel监听器接口
 */
public interface OnWheelScrollListener 
{
	/**
	 * Callback method to be invoked when scrolling started.<BR>
	 * 滚动时调用
	 * @param wheel 被滚动的控件
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * Callback method to be invoked when scrolling ended.<BR>
	 * 滚动结束时调用
	 *
	 * @param wheel the wheel view whose state has changed. 被滚动的控件
	 */
	void onScrollingFinished(WheelView wheel);
}
