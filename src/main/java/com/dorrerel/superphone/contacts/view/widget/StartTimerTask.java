/*
 * Starts one bar animation: it calls onStart, creates a Timer if there is none, schedules a
 * TickTask every 100 ms, then zeroes the height and records the start time.
 */
package com.dorrerel.superphone.contacts.view.widget;

import java.util.Timer;

class StartTimerTask implements Runnable{
	
	final CanvasVLineView view;
	
	StartTimerTask(CanvasVLineView canvasvlineview){
		super();
		this.view = canvasvlineview;
	}
	
	@Override
	public void run(){
		if(view.callback!=null){
			view.callback.onStart();
		}
		if(view.timer==null){
			view.timer=new Timer();
		}
		view.timer.schedule(new TickTask(this), 0, 100);
		view.currentHeight=0;
		view.startTime=System.currentTimeMillis();
	}
}
