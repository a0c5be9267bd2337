/*
 * Runnable that calls callPhoneNumber on the calling activity when it runs, so the call can be
 * posted to a handler.
 */
package com.dorrerel.superphone.dial.view.activity;

class CallRunnable implements Runnable{
	
	final CallingClientActivity owner;
	
	CallRunnable(CallingClientActivity clientactivity){
		this.owner=clientactivity;
	}
	
	@Override
	public void run(){
		owner.callPhoneNumber();
	}
	
}
