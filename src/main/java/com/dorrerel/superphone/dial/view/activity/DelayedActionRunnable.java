/*
 * Posted by BackDialAnimationListener; reaches through that listener to its activity and starts
 * the system call there.
 */
package com.dorrerel.superphone.dial.view.activity;

class DelayedActionRunnable implements Runnable {
    final BackDialAnimationListener owner;

    DelayedActionRunnable(BackDialAnimationListener animationListener){
        owner = animationListener;
    }

    @Override
    public void run() {
        owner.owner.onSystemCall();
    }
}
