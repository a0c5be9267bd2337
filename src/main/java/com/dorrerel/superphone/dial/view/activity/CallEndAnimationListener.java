/*
 * When the call-end animation finishes, retries the call through RetryCallRunnable after 1.5 s if
 * the activity has contact upload enabled, and otherwise shows the go-to-system-call view.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.os.Handler;
import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class CallEndAnimationListener extends AnimationListenerAdapter {
    final CallingClientActivity owner;

    CallEndAnimationListener(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    	if(owner.isUploadContactsEnabled()){
	        // A new Handler binds to the looper of the current thread, which is the thread that
	        // runs the animation callback.
	        new Handler().postDelayed(new RetryCallRunnable(this), 1500);
    	}else{
    		owner.showGoSystemCallView(true);
    	}
    }
}
