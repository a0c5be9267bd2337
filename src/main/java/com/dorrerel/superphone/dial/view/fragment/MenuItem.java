/*
 * Holds the title and icon resource for one row of the no-result action list.
 */
package com.dorrerel.superphone.dial.view.fragment;

class MenuItem {
	String title;
	int iconRes;

	public MenuItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}
}
