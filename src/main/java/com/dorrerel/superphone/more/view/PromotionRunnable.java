/*
 * Deferred task that opens the share channel for the promotion activity's shareType, read when the
 * task runs rather than when it is created.
 */
package com.dorrerel.superphone.more.view;

class PromotionRunnable implements Runnable {
	
	PromotionDorreRelActivity activity;
	PromotionRunnable(PromotionDorreRelActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
    	activity.selectShareChannel(activity.shareType);
    }

}
