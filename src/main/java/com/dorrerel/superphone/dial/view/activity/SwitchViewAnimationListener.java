/*
 * When the back-dial animation ends, swaps the success button area for the fail button area and
 * plays the stored animation on the fail area.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;
import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class SwitchViewAnimationListener extends AnimationListenerAdapter {
    SwitchViewAnimationListener(VOIPBackDialActivity activity, Animation animation){
        super();
        owner = activity;
        this.animation = animation;
    }

    final VOIPBackDialActivity owner;
    /**
     * The animation to play next. It is separate from the one passed into onAnimationEnd, which is
     * the animation that just finished.
     */
    final Animation animation;

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.callSuccessButtonLayout.setVisibility(View.INVISIBLE);
        owner.callFailButtonLayout.setVisibility(View.VISIBLE);
        owner.callFailButtonLayout.startAnimation(this.animation);
    }
}
