/*
 * On each tick message 1001 it grows the view's drawn height, and once the duration has passed it
 * stops the timer, fills the full height and calls onFinish.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.os.Handler;
import android.os.Message;

class CanvasVLineHandler extends Handler{
	
	final CanvasVLineView view;
	
	CanvasVLineHandler(CanvasVLineView canvasvlineview){
		super();
		this.view = canvasvlineview;
	}
	
	@Override
	public void handleMessage(Message msg){
		if(msg!=null&&msg.what==1001){
			long currentMillis=System.currentTimeMillis();
			if(currentMillis-view.startTime>=view.duration){
				if(view.timer!=null){
					view.timer.cancel();
					view.timer=null;
				}
				view.currentHeight=view.getHeight();
				System.out.println("handleMessage--->myheight="+view.currentHeight);
				view.invalidate();
				if(view.callback!=null){
					view.callback.onFinish();
				}
			}else{
				// The step is the height divided by duration/100, plus one: a duration of 1000 and
				// a height of 300 give 31 px a tick, and durations under 100 use a span of 4.
				long span = view.duration/100l;
				if(span==0l){
					span=4l;
				}
				int offset = view.getHeight()/(int)span;
				offset = offset+1;
				view.currentHeight = offset+ view.currentHeight;
				view.invalidate();
			}
		}
	}
}
