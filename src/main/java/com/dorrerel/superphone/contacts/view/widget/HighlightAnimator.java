package com.dorrerel.superphone.contacts.view.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a hidden view in: the view is made visible and its alpha runs from 0 to 1 over duration
 * ms, starting after delay ms. The listener hears the animation's start and end.
 */
public class HighlightAnimator {

	public void animate(View view, long duration, long delay, Animation.AnimationListener listener) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setFillAfter(true);
		animation.setAnimationListener(listener);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
