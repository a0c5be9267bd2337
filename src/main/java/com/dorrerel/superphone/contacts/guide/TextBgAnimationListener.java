package com.dorrerel.superphone.contacts.guide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the tip text once its background is highlighted; from then on a touch closes the guide.
 */
class TextBgAnimationListener implements Animation.AnimationListener {
	final GuideAnimationListener owner;

	TextBgAnimationListener(GuideAnimationListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.guide.textContent.setVisibility(View.VISIBLE);
		owner.guide.shown = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
