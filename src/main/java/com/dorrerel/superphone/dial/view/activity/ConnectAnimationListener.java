/*
 * Runs after the connect animation and hides the success layout. If the service's last state code
 * is 201501 or 201502, it moves on to the next call step. Otherwise it shows the fail layout with
 * the end animation.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class ConnectAnimationListener extends AnimationListenerAdapter {
    final CallingClientActivity owner;

    /**
     * Animation played on the fail layout; the activity supplies it when it creates the listener.
     */
    final Animation endAnimation;

    ConnectAnimationListener(CallingClientActivity activity, Animation animation){
        super();
        owner = activity;
        endAnimation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.callSuccessLayout.setVisibility(View.INVISIBLE);
        // A null service falls through to the fail path, the same as any other state code.
        if (owner.callingService != null
                && (201502 == owner.callingService.getLastStateCode() || 201501 == owner.callingService.getLastStateCode())) {
            if(owner.isUploadContactsEnabled()){
                // Same choice as in CallEndAnimationListener: a retry 1.5 s later through
                // DelayedCallRunnable, or else the system call view.
                new Handler().postDelayed(new DelayedCallRunnable(this), 1500);
            }else{
                owner.showGoSystemCallView(true);
            }
            return;
        }
        owner.callFailLayout.setVisibility(View.VISIBLE);
        owner.callFailLayout.startAnimation(endAnimation);
    }
}
