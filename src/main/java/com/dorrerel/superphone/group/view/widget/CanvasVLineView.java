/*
 * Draws a white bar whose height is currentHeight, clamped to the view's height, anchored at the
 * top edge or the bottom edge depending on direction. scheduleRedraw posts a RedrawTask to
 * redrawHandler after 50 ms. reset zeroes the height and invalidates so the bar disappears on the
 * next draw.
 */
package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;

public class CanvasVLineView extends View {
    
    // 功能说明:绘制垂直线
    
    long lastTime = 0;
    
    long lineDelay = 0;
    private Rect fillRect = new Rect();// 矩形边界
    private Rect measureRect = new Rect();// 矩形边界
    private Paint paint;
    
    /**
     * Bar height in pixels; onDraw caps it at the view height and reset sets it to 0.
     */
    int currentHeight = 0;
    
    /**
     * Compared by exact string in onDraw; only "top" changes the anchoring.
     */
    private String direction = "buttom";
    
    public CanvasVLineView(Context context) {
        super(context);
        paint = new Paint();
    }
    
    public CanvasVLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        
    }
    
    public CanvasVLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        
    }
    
    // 方法：继续绘制
    public void scheduleRedraw() {
        // Each call queues one task 50 ms ahead on redrawHandler.
        redrawHandler.postDelayed(new RedrawTask(this), 50);
    }
    
    // 方法：设置每个音柱刷新的间隔
    public void setLineDelay(long lineDelay) {
        this.lineDelay = lineDelay;
    }
    
    // 方法：设置画线监听器
    DrawListener drawListener;
    
    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }
    
    // 方法：设置方向
    public void setDirection(String direction) {
        this.direction = direction;
    }
    
    // 方法：重置
    public void reset() {
        currentHeight = 0;
        invalidate();
    }
    
    Timer timer = null;
    
    Handler redrawHandler = new RedrawHandler(this);
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        // Example: currentHeight 120 in a 100 px tall view is stored back as 100.
        if (currentHeight >= getHeight()) currentHeight = getHeight();
        System.out.println("myheight=" + currentHeight);
        if ("buttom".equals(direction)) {
            fillRect.set(0, 0, getWidth(), currentHeight);
            canvas.drawRect(fillRect, paint);
        } else if ("top".equals(direction)) {
            // Example: height 100 and currentHeight 30 fill y 70 to 100, so the bar grows up from
            // the bottom edge.
            fillRect.set(0, getHeight() - currentHeight, getWidth(),
                    getHeight());
            canvas.drawRect(fillRect, paint);
        } else {
            fillRect.set(0, 0, getWidth(), currentHeight);
            canvas.drawRect(fillRect, paint);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
    }
    
}
