/*
 * Shows the second head circle and starts its call-in animation, which the activity supplies at
 * construction; HideViewRunnable reverses this.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowViewRunnable implements Runnable {
    final CallingClientActivity owner;

    final Animation callInAnimation2;

    ShowViewRunnable(CallingClientActivity activity, Animation animation){
        owner = activity;
        callInAnimation2 = animation;
    }

	@Override
	public void run() {
        owner.headCircleView2.setVisibility(View.VISIBLE);
        owner.headCircleView2.startAnimation(callInAnimation2);
	}
}
