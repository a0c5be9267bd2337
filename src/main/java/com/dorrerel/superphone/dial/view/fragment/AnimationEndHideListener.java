/*
 * Hides the dial panel when the hide animation ends, so the panel stays visible for the whole
 * animation.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class AnimationEndHideListener extends AnimationListenerAdapter {
	final DialTopFragment2 fragment;

	AnimationEndHideListener(DialTopFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Set only at the end, by the listener that setPanelVisible(false, true) attaches.
		fragment.dialPanel.setVisibility(View.GONE);
	}

}
