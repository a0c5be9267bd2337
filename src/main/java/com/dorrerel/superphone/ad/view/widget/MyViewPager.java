/*
 * A ViewPager that checks one flag on both touch paths, so while the flag is false only code can
 * change the page.
 */
package com.dorrerel.superphone.ad.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still works when it is off.
 */
public class MyViewPager extends ViewPager
{
  private boolean pagingEnabled = true;

  public MyViewPager(Context context)
  {
    super(context);
  }

  public MyViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setPagingEnabled(boolean enabled)
  {
    this.pagingEnabled = enabled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // With paging off, the event is reported as not handled and the pager never sees it, so no
    // drag can start.
    return this.pagingEnabled && super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // Returning false here leaves touches to the child views instead of letting the pager claim
    // them for a swipe.
    return this.pagingEnabled && super.onInterceptTouchEvent(event);
  }
}
