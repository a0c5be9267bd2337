/*
 * Draws a white bar whose height grows over a set duration. startAnimation posts StartTimerTask
 * after 50 ms, which starts a Timer. The Timer's TickTask messages reach CanvasVLineHandler, and
 * that handler raises currentHeight and redraws. The fields are package-visible so these helper
 * classes can share them.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;

public class CanvasVLineView extends View{
	
	long startTime=0l;
	/**
	 * With the default duration of 0, the first tick already counts as elapsed, so the bar jumps
	 * to full height and finishes.
	 */
	long duration=0;
	private Rect barRect= new Rect();
	private Rect measureRect = new Rect();
	int currentHeight=0;
	private Paint paint=new Paint();//画笔Paint
	/**
	 * Matched case-sensitively with equals against "buttom" and "top".
	 */
	private String direction="buttom";
	LineCallback callback;
	
	Timer timer=null;
	
    Handler handler = new CanvasVLineHandler(this);
	public CanvasVLineView(Context context) {
		super(context);
		
	}

	public CanvasVLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CanvasVLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}
	
	public void setDirection(String dir){
		this.direction=dir;
	}
	
	public void setCallback(LineCallback callback){
		this.callback = callback;
	}
	
	public void setDuration(long duration){
		this.duration=duration;
	}
	
	public void startAnimation(){
		this.handler.postDelayed(new StartTimerTask(this),50);
	}
	
	/**
	 * Only clears the drawn height; it does not touch the timer or the callback.
	 */
	public void reset(){
		this.currentHeight=0;
		this.invalidate();
	}
 
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
    


    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.paint.setColor(0xffffffff);
		// Ticks can push the height past the view's height, so it is clamped here before drawing.
		if(currentHeight>=this.getHeight()){
			currentHeight=this.getHeight();
		}
		System.out.println("myheight="+currentHeight);
		if("buttom".equals(this.direction)){
			//由顶部向下绘制
			barRect.set(0, 0, this.getWidth(), currentHeight);
			canvas.drawRect(barRect, this.paint);
		}else if("top".equals(this.direction)){
			//由底部向上绘制
			int top = this.getHeight()-currentHeight;
			barRect.set(0, top, this.getWidth(), this.getHeight());
			canvas.drawRect(barRect, this.paint);
		}else{
			//默认由顶部向下绘制
			barRect.set(0, 0, this.getWidth(), currentHeight);
			canvas.drawRect(barRect, this.paint);
		}
	}
}
