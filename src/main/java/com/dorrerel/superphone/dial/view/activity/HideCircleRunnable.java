/*
 * Second half of stopping the call halo: clears the animation on the activity's second circle view
 * and removes that view from layout.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

class HideCircleRunnable implements Runnable {

    final VOIPBackDialActivity owner;

    HideCircleRunnable(VOIPBackDialActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.headCircleView2.setAnimation(null);
        owner.headCircleView2.setVisibility(View.GONE);
    }

}
