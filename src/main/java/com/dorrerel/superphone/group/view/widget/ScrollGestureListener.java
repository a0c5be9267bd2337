package com.dorrerel.superphone.group.view.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Lets CustomHScrollView take a touch only when it moves more sideways than up or down.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CustomHScrollView view;

    ScrollGestureListener(CustomHScrollView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceX) > Math.abs(distanceY);
    }
}
