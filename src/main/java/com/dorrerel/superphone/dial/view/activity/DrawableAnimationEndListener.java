/*
 * When a view animation ends on SaveMoneyTipActivityOld, starts the frame animation held by its
 * coin image and then asks the activity to schedule its finish; the coin image's drawable must be
 * an AnimationDrawable.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class DrawableAnimationEndListener extends AnimationListenerAdapter {

    final SaveMoneyTipActivityOld owner;

    DrawableAnimationEndListener(SaveMoneyTipActivityOld owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationDrawable drawableAnim = (AnimationDrawable) owner.coinImage.getDrawable();
        drawableAnim.start();
        owner.scheduleFinish();
    }

}
