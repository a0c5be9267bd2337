/*
 * A touch first passes through onInterceptTouchEvent, which claims the gesture once it moves past
 * the touch slop or lands during a snap. onTouchEvent then drags scrollX directly. On release it
 * picks the target page by fling velocity or by the nearest page, and hands it to snapToPage.
 * computeScroll steps the Scroller, and when the scroll is done it commits nextPage to currentPage
 * and reports it. onScrollChanged relays every offset to the listener. Children are measured
 * exactly as wide as the flow, so page i sits at x = i × width.
 */
package com.dorrerel.superphone.more.view.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: its children are pages as wide as the flow, side by side; a drag or fling
 * moves to the next or previous page and the page snaps into place. The switch listener (an
 * indicator) hears every scroll and every page change.
 */
public class ViewFlow extends ViewGroup
{
    /**
     * Speed in pixels per second (velocity is computed per 1000 ms) above which a release moves
     * one page, however short the drag was.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastMotionX;
    private boolean dragging = false;
    private int currentPage = 0;
    /**
     * The page a running snap is heading to; -1 while no snap waits to be committed.
     */
    private int nextPage = -1;
    protected ViewSwitchListener switchListener;

    public ViewFlow(Context context)
    {
	super(context);
	init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	init(context);
    }

    private void init(Context context)
    {
	scroller = new Scroller(context);
	touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Number of pages. */
    public int getCount()
    {
	return getChildCount();
    }

    /** Shows the page at once, without scrolling to it. */
    public void setSelection(int page)
    {
	if (getCount() == 0)
	{
	    currentPage = 0;
	    scrollTo(0, 0);
	    return;
	}
	// Out-of-range pages are clamped, e.g. 7 with 3 pages shows page 2.
	currentPage = Math.max(0, Math.min(page, getCount() - 1));
	scroller.forceFinished(true);
	scrollTo(currentPage * getWidth(), 0);
	notifySwitched();
    }

    public void setViewSwitchListener(ViewSwitchListener listener)
    {
	switchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	int width = MeasureSpec.getSize(widthMeasureSpec);
	int height = MeasureSpec.getSize(heightMeasureSpec);
	int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	// Children fill the flow's width exactly, and take its height, which stays unbounded only when
	// the parent left it unspecified.
	int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
		? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
	for (int i = 0; i < getChildCount(); i++)
	{
	    getChildAt(i).measure(childWidthSpec, childHeightSpec);
	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
	int left = 0;
	for (int i = 0; i < getChildCount(); i++)
	{
	    View child = getChildAt(i);
	    if (child.getVisibility() != View.GONE)
	    {
		child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		left += child.getMeasuredWidth();
	    }
	}
	// After a size change, keeps the current page aligned to the new width, e.g. page 2 at width
	// 480 goes to x 960. This is not done while a snap runs, because the snap keeps driving
	// scrollX itself.
	if (changed && scroller.isFinished())
	{
	    scrollTo(currentPage * (r - l), 0);
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
	switch (ev.getAction())
	{
	    case MotionEvent.ACTION_DOWN:
		lastMotionX = ev.getX();
		// A touch that lands while a snap is animating is taken at once, so the user can catch the
		// moving page.
		dragging = !scroller.isFinished();
		break;
	    case MotionEvent.ACTION_MOVE:
		if (Math.abs(ev.getX() - lastMotionX) > touchSlop)
		{
		    dragging = true;
		    lastMotionX = ev.getX();
		}
		break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_CANCEL:
		dragging = false;
		break;
	}
	return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
	if (velocityTracker == null)
	{
	    velocityTracker = VelocityTracker.obtain();
	}
	velocityTracker.addMovement(ev);
	switch (ev.getAction())
	{
	    case MotionEvent.ACTION_DOWN:
		if (!scroller.isFinished())
		{
		    scroller.abortAnimation();
		}
		lastMotionX = ev.getX();
		break;
	    case MotionEvent.ACTION_MOVE:
		// A finger moving left gives a positive delta and scrolls toward later pages. The target
		// is clamped to 0..(count-1)×width, so neither edge overscrolls.
		int deltaX = (int) (lastMotionX - ev.getX());
		lastMotionX = ev.getX();
		int maxX = Math.max(0, (getCount() - 1) * getWidth());
		int target = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
		scrollTo(target, 0);
		break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_CANCEL:
		velocityTracker.computeCurrentVelocity(1000);
		int velocityX = (int) velocityTracker.getXVelocity();
		// A positive velocity is a rightward fling, which goes back a page: +900 px/s on page 2
		// snaps to page 1, while +300 falls to the nearest-page rule.
		if (velocityX > SNAP_VELOCITY && currentPage > 0)
		{
		    snapToPage(currentPage - 1);
		} else if (velocityX < -SNAP_VELOCITY && currentPage < getCount() - 1)
		{
		    snapToPage(currentPage + 1);
		} else
		{
		    snapToDestination();
		}
		velocityTracker.recycle();
		velocityTracker = null;
		dragging = false;
		break;
	}
	return true;
    }

    private void snapToDestination()
    {
	int width = getWidth();
	if (width > 0)
	{
	    // Rounds to the nearest page: at width 480, scrollX 700 gives (700+240)/480 = 1, and 730
	    // gives 970/480 = 2.
	    snapToPage((getScrollX() + width / 2) / width);
	}
    }

    private void snapToPage(int page)
    {
	if (getCount() == 0)
	{
	    return;
	}
	page = Math.max(0, Math.min(page, getCount() - 1));
	nextPage = page;
	int delta = page * getWidth() - getScrollX();
	// The duration is twice the distance in ms, e.g. 300 px takes 600 ms; invalidate() leads to
	// the computeScroll steps that play it.
	scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
	invalidate();
    }

    @Override
    public void computeScroll()
    {
	if (scroller.computeScrollOffset())
	{
	    scrollTo(scroller.getCurrX(), scroller.getCurrY());
	    postInvalidate();
	} else if (nextPage != -1)
	{
	    // The page only becomes current once the Scroller finishes, so onSwitched is heard once
	    // per settled snap rather than during it.
	    currentPage = Math.max(0, Math.min(nextPage, getCount() - 1));
	    nextPage = -1;
	    notifySwitched();
	}
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv)
    {
	super.onScrollChanged(h, v, oldh, oldv);
	if (switchListener != null)
	{
	    switchListener.onScrolled(h, v, oldh, oldv);
	}
    }

    private void notifySwitched()
    {
	// Guards against an index past the last child after pages were removed.
	if (switchListener != null && currentPage < getCount())
	{
	    switchListener.onSwitched(getChildAt(currentPage), currentPage);
	}
    }
}
