/*
 * Receives the wheel together with its previous and new item indexes.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

public interface OnWheelChangedListener 
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
