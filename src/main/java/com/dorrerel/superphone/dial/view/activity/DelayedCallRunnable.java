/*
 * Posted by ConnectAnimationListener after 1.5 s; reaches through that listener to the calling
 * activity and dials again.
 */
package com.dorrerel.superphone.dial.view.activity;

class DelayedCallRunnable implements Runnable {
    final ConnectAnimationListener owner;

    DelayedCallRunnable(ConnectAnimationListener connectAnimationListener){
        owner = connectAnimationListener;
    }

	@Override
	public void run() {
		owner.owner.callPhoneNumber();
	}
}
