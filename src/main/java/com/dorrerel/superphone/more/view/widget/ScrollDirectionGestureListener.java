/*
 * Reports a scroll as vertical when the vertical distance is at least as large as the horizontal
 * distance, and My4ViewPagerListView uses this to decide interception.
 */
package com.dorrerel.superphone.more.view.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollDirectionGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	final My4ViewPagerListView owner;

	ScrollDirectionGestureListener(My4ViewPagerListView listView) {
		this.owner = listView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){

		 // Ties count as vertical. A move of 3 px in each direction returns true, while 5 px
		 // across and 2 px down returns false.
		 return Math.abs(distanceY) >= Math.abs(distanceX);
	}
}
