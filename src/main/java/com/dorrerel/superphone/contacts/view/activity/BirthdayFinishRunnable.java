/*
 * Runnable that releases the activity's player first and then finishes MyBirthdayNotifyActivity.
 */
package com.dorrerel.superphone.contacts.view.activity;

class BirthdayFinishRunnable implements Runnable { 
	
	final MyBirthdayNotifyActivity activity;

	BirthdayFinishRunnable(MyBirthdayNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.releasePlayer();
        activity.finish();
	}

}
