/*
 * Starts on SaveMoneyTipActivityOld's root view whatever animation isOtherAppOnTop returns. At the
 * same moment it hides the coin image, which keeps its space in layout.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;
import android.view.animation.Animation;

class StartAnimationRunnable implements Runnable {

    final SaveMoneyTipActivityOld owner;

    StartAnimationRunnable(SaveMoneyTipActivityOld owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Animation exitAnim = owner.isOtherAppOnTop();
        owner.rootView.startAnimation(exitAnim);
        owner.coinImage.setVisibility(View.INVISIBLE);
    }
}
