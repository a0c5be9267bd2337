/*
 * Plain holder for one payment option: its logo and name resource ids, its sort order and its
 * divider flag.
 */
package com.dorrerel.superphone.more.view.member;

class PayWayItem {
	int logoResId;
	int nameResId;
	int sortOrder;
	boolean showDivider;

	public PayWayItem(int logo, int name, int sort, boolean bottom) {
		logoResId = logo;
		nameResId = name;
		sortOrder = sort;
		showDivider = bottom;
	}
}
