/*
 * Finishes SaveMoneyTipActivityOld once the animation this listener is attached to ends, so the
 * activity closes right after that animation has played.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class FinishOnAnimationEndListener extends AnimationListenerAdapter {

    final SaveMoneyTipActivityOld owner;

    FinishOnAnimationEndListener(SaveMoneyTipActivityOld owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.finish();
    }
}
