/*
 * Counterpart of ShowViewRunnable: it clears the second head circle's animation first, then hides
 * the view while keeping its layout space.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

class HideViewRunnable implements Runnable {
	
	final CallingClientActivity owner;
	
	HideViewRunnable(CallingClientActivity callingclientactivity){
		owner = callingclientactivity;
	}

	@Override
	public void run() {
        owner.headCircleView2.setAnimation(null);
        owner.headCircleView2.setVisibility(View.INVISIBLE);
	}
}
