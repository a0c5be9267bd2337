/*
 * Single-method callback interface whose onClose takes no arguments and returns nothing.
 */
package com.dorrerel.superphone.chat.widget;

public interface ClosePanelListener {
	public void onClose();

}
