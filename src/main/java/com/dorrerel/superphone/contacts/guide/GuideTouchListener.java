/*
 * Consumes every touch on the guide overlay by returning true, and dismisses the guide only after
 * it has been marked shown.
 */
package com.dorrerel.superphone.contacts.guide;

import android.view.MotionEvent;
import android.view.View;

class GuideTouchListener implements View.OnTouchListener {
	final ContactGuide guide;

	GuideTouchListener(ContactGuide contactGuide) {
		guide = contactGuide;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (guide.shown) {
			guide.dismiss();
		}
		
		return true;
	}
}
