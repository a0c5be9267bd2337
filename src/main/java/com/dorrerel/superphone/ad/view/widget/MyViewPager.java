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

  public MyViewPager(Context paramContext)
  {
    super(paramContext);
  }

  public MyViewPager(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public void setPagingEnabled(boolean paramBoolean)
  {
    this.pagingEnabled = paramBoolean;
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return this.pagingEnabled && super.onTouchEvent(paramMotionEvent);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    return this.pagingEnabled && super.onInterceptTouchEvent(paramMotionEvent);
  }
}
