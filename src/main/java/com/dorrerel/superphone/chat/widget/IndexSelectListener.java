/*
 * Callback interface that receives a single int index through onIndexSelected.
 */
package com.dorrerel.superphone.chat.widget;

public interface IndexSelectListener {
	public void onIndexSelected(int index) ;
}
