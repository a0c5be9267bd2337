/*
 * Drives a wheel's fling animation one step per message. Each step asks the wheel's scroller for
 * its new position and scrolls the wheel by the difference from the last position. The handler
 * then reposts the same message until the scroller finishes. At the end, message 0 calls
 * finishScrolling and any other message calls finishScrollState.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import android.os.Handler;
import android.os.Message;

/**
 * 驱动滚轮惯性滚动的动画 Handler
 */
class ScrollHandler extends Handler {

	final WheelView wheel;

	ScrollHandler(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public void handleMessage(Message msg) {
		wheel.scroller.computeScrollOffset();
		int currY = wheel.scroller.getCurrY();
		// Worked step: with lastScroll 100 and currY 90, delta is 10 and the wheel scrolls by 10.
		// lastScroll becomes 90 for the next message.
		int delta = wheel.lastScroll - currY;
		wheel.lastScroll = currY;
		if (delta != 0) {
			wheel.doScroll(delta);
		}
		// 接近终点时直接结束滚动
		if (Math.abs(currY - wheel.scroller.getFinalY()) < 1) {
			wheel.scroller.getFinalY();
			wheel.scroller.forceFinished(true);
		}
		// The handler sends the message back to itself with the same what, so the kind of finish
		// chosen at the start of the scroll is carried through to the end.
		if (!wheel.scroller.isFinished()) {
			wheel.handler.sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			wheel.finishScrolling();
		} else {
			wheel.finishScrollState();
		}
	}
}
