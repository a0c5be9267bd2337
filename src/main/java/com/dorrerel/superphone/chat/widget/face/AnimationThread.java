/*
 * Runs FaceAnimator.runAnimationLoop on a separate thread; that loop keeps going while the
 * thread's inherited done flag is true.
 */
package com.dorrerel.superphone.chat.widget.face;

import com.dorrerel.superphone.common.util.DoneFlagThread;

class AnimationThread extends DoneFlagThread {
	
	final FaceAnimator animator;
	
	AnimationThread(FaceAnimator animator){
		this.animator = animator;
	}
	
	@Override
	public void run() {
		animator.runAnimationLoop();
	}
	
}// end class AnimationThread
