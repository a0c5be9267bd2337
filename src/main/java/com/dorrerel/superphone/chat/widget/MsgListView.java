/*
 * Chat message list that asks for older messages when the user drags down at its top. onTouchEvent
 * measures each gesture's vertical travel and sets pulled. When scrolling then goes idle with the
 * first item at position 0, the ReloadListener's onRefresh is called. smoothScrollBy is redirected
 * to a Scroller that computeScroll drains frame by frame.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

public class MsgListView extends ListView implements AbsListView.OnScrollListener
{
	
	
	private Handler handler;
	private boolean pulled = false;//是否下拉超过刷新距离
	private ReloadListener loadListener;
	private float downY = -1,lastY = -1;
	private ClosePanelListener touchListener;
	private TranslateAnimation slideDownAnim, slideUpAnim;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	
	public MsgListView(Context context)
	{
		super(context);
		this.handler = new Handler();
		init(context);
	}
	
	public MsgListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.handler = new Handler();
		init(context);
	}
	
	public MsgListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.handler = new Handler();
		init(context);
	}
	
	
	/**
	 * 设置刷新数据的监听器,重写onRefresh()方法来实现具体的刷新
	 * 
	 * @param listener
	 */
	public void setLoadListener(ReloadListener listener)
	{
		loadListener = listener;
	}
	
	
	private void init(Context context)
	{
		// Slides in from one own height above to its place over 500 ms; slideUpAnim below does the
		// reverse.
		slideDownAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		slideDownAnim.setDuration(500);
		
		slideUpAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1f);
		slideUpAnim.setDuration(500);
		
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new MsgListGestureListener(this));
		
		// The list listens to its own scroll state. A later setOnScrollListener call would replace
		// this and stop refreshes.
		super.setOnScrollListener(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
		// 当不滚动时
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (scrollState != OnScrollListener.SCROLL_STATE_FLING)
			{
				// 判断滚动到顶部
				if (this.getFirstVisiblePosition() == 0 && pulled && loadListener != null)
				{
					// 执行刷新数据
					loadListener.onRefresh();
				}
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				lastY = ev.getRawY();
				break;
			// If no down event was seen, the first move becomes the start point.
			case MotionEvent.ACTION_MOVE:
				if (downY == -1)
				{
					downY = ev.getRawY();
				}
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				lastY = ev.getRawY();
				// A pull counts only when the finger ends more than 60 pixels lower than it
				// started: down at 300 and up at 380 gives 80, so pulled is true.
				if (lastY - downY > 60)
				{
					pulled = true;
				}
				else
				{
					pulled = false;
				}
				
				downY = lastY = -1;
				break;
		}
		
		// Every touch event, not only a completed gesture, notifies touchListener.
		if (touchListener != null)
		{
			touchListener.onClose();
		}
		
		
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * 设置模拟效果
	 */
	@Override
	public void smoothScrollBy(int dx, int dy)
	{
		
		// Starts from the scroller's last final position, so successive calls add up. It moves the
		// view's own scroll offset rather than scrolling list items.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
		invalidate();
	}
	
	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		
		super.computeScroll();
	}
	
}
