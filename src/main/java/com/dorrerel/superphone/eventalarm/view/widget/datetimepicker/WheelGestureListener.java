/*
 * Turns touch gestures into wheel motion. A touch that lands while the wheel is scrolling stops
 * it, a drag moves it directly, and a fling starts the scroller, which ScrollHandler then steps
 * until it settles.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滚轮的手势监听：按下时停止滚动，拖动时滚动，快速滑动时开始惯性滚动
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView wheel;

	WheelGestureListener(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returns true only when a running scroll was stopped. Otherwise the touch is left
		// unclaimed.
		boolean handled = true;
		if (wheel.isScrolling) {
			wheel.scroller.forceFinished(true);
			wheel.cancelScrollMessages();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheel.notifyScrollStart();
		// distanceY is the previous Y minus the current Y, so negating it moves the content the
		// same way as the finger.
		wheel.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		wheel.lastScroll = wheel.currentItem * wheel.getItemHeight() + wheel.scrollOffset;
		int maxY;
		if (wheel.cyclic) {
			maxY = Integer.MAX_VALUE;
		} else {
			// Without cycling, the fling is clamped to the list height. For example, 12 items of
			// height 40 give a range of 0 to 480.
			maxY = wheel.adapter.getItemCount() * wheel.getItemHeight();
		}
		int minY = wheel.cyclic ? -maxY : 0;
		// The start position is the current item's pixel offset. The velocity is negated to match
		// doScroll's direction and halved to slow the fling.
		wheel.scroller.fling(0, wheel.lastScroll, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
		// Message 0 makes ScrollHandler call finishScrolling() once the fling ends.
		wheel.setNextMessage(0);
		return true;
	}
}
