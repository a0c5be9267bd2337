/*
 * Continues the guide sequence: when the vertical line finishes, the text background is animated
 * for 300 ms with no delay, and this listener is passed to the next one.
 */
package com.dorrerel.superphone.contacts.guide;

import com.dorrerel.superphone.contacts.view.widget.LineCallback;

class GuideAnimationListener implements LineCallback {
	final ContactGuide guide;

	GuideAnimationListener(ContactGuide contactGuide) {
		guide = contactGuide;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {
		guide.highlightAnimator.animate(guide.textBackground, 300L, 0L, new TextBgAnimationListener(this));
	}
}
