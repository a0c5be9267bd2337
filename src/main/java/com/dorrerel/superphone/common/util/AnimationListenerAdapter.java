/*
 * Each callback does nothing, so using this class unchanged as a listener has no effect.
 */
package com.dorrerel.superphone.common.util;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现, 子类只重写需要的方法
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
