/*
 * Delayed second ring of the call halo: shows the activity's second circle view and starts the
 * animation passed in, which VOIPBackDialActivity posts 500 ms after the first ring.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowCircleRunnable implements Runnable {

    final VOIPBackDialActivity owner;
    final Animation animation;

    ShowCircleRunnable(VOIPBackDialActivity owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        owner.headCircleView2.setVisibility(View.VISIBLE);
        owner.headCircleView2.startAnimation(animation);
    }

}
