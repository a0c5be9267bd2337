/*
 * Runs on the Timer's thread and only posts message 1001 to the view's handler, so the height
 * change happens on the handler's thread.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.os.Message;

import java.util.TimerTask;

class TickTask extends TimerTask{
	
	final StartTimerTask starter;
	
	TickTask(StartTimerTask s){
		super();
		this.starter = s;
	}
	
	@Override
	public void run(){
		Message msg = starter.view.handler.obtainMessage();
		msg.what=1001;
		starter.view.handler.sendMessage(msg);
	}
}
