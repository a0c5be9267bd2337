/*
 * Posted by CallEndAnimationListener after 1.5 s; reaches through that listener to the calling
 * activity and places the call again.
 */
package com.dorrerel.superphone.dial.view.activity;

class RetryCallRunnable implements Runnable {
    final CallEndAnimationListener owner;

    RetryCallRunnable(CallEndAnimationListener callEndAnimationListener){
        owner = callEndAnimationListener;
    }

	@Override
	public void run() {
        owner.owner.callPhoneNumber();
	}
}
