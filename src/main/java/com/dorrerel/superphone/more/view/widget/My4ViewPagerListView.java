/*
 * A ListView that passes touch events on to its children unless its own intercept logic agrees and
 * a gesture detector judges the drag to be vertical.
 */
package com.dorrerel.superphone.more.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class My4ViewPagerListView extends ListView {

	private GestureDetector gestureDetector;

	public My4ViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The listener's onScroll result is what gestureDetector.onTouchEvent returns during a
		// drag, so it controls interception.
		gestureDetector = new GestureDetector(new ScrollDirectionGestureListener(
				this));
		setFadingEdgeLength(0);
	}

	public My4ViewPagerListView(Context context, AttributeSet attrs,
			int defStyle) {
		// Unlike the two-argument constructor, this one leaves the fading edge length as styled.
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(new ScrollDirectionGestureListener(
				this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// intercept only when the scroll is mostly vertical
		return super.onInterceptTouchEvent(event)
				&& gestureDetector.onTouchEvent(event);
	}
}
