/*
 * Chains the guide's steps: when the icon animation ends, the guide's vLineView animation starts;
 * start and repeat events do nothing.
 */
package com.dorrerel.superphone.contacts.guide;

import android.view.animation.Animation;

/**
 * Starts the line once the icon is highlighted.
 */
class IconAnimationListener implements Animation.AnimationListener {
	final ContactGuide guide;

	IconAnimationListener(ContactGuide contactGuide) {
		guide = contactGuide;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs in the icon animation's end callback, so the line never starts before the icon
		// has finished.
		guide.vLineView.startAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
