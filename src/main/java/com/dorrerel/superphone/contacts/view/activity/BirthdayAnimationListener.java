/*
 * Hooks MyBirthdayNotifyActivity steps to an animation's lifecycle: its start triggers
 * isOtherAppOnTop, its end starts the text animation, and repeats are ignored.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.view.animation.Animation;

class BirthdayAnimationListener implements Animation.AnimationListener { 
	
	final MyBirthdayNotifyActivity activity;

	BirthdayAnimationListener(MyBirthdayNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startTextAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		
		activity.isOtherAppOnTop();
	}
	
}
