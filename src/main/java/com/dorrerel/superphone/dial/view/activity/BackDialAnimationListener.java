/*
 * Decides what follows a back-dial animation: either a delayed system call or a call error for the
 * stored request code.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.animation.Animation;

import com.dorrerel.superphone.common.util.AnimationListenerAdapter;

class BackDialAnimationListener extends AnimationListenerAdapter {
    BackDialAnimationListener(VOIPBackDialActivity activity, int i){
        super();
        owner = activity;
        requestCode = i;
    }

    final VOIPBackDialActivity owner;
    final int requestCode;

    @Override
    public void onAnimationEnd(Animation animation) {
        // With the flag set and any request code but 607, a system call starts 1.5 s later, and
        // the return skips the error path.
        if (owner.fileStore.getBoolean("upload_auto_contacts_flag") && requestCode != 607) {
            owner.mainHandler.postDelayed(new DelayedActionRunnable(this), 1500);
            return;
        }
        owner.showCallError(requestCode);
    }
}
