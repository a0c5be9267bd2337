/*
 * Horizontal scroll view with fading edges turned off and a horizontal over-scroll distance fixed
 * at 100 dp. Touch interception needs both the superclass and a GestureDetector driven by
 * ScrollGestureListener to agree. Each constructor repeats the same two setup calls.
 */
package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {
  
  private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener(this));
  private int overScrollLimit;
  
  public CustomHScrollView(Context context) {
    super(context);
    setFadingEdgeLength(0);  //禁用淡入淡出
    initDensity(context);
  }
  
  public CustomHScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFadingEdgeLength(0);
    initDensity(context);
  }
  
  public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setFadingEdgeLength(0);
    initDensity(context);
  }
  
  private void initDensity(Context context){
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    float density = dm.density;
    // Converts 100 dp to pixels. Example: density 2.0 gives 200 px.
    overScrollLimit = (int) (density * 100);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The && short-circuits, so the gesture detector only sees events the superclass already wants
    // to intercept.
    return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
  }
  
  @Override
  protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
      int scrollY, int scrollRangeX, int scrollRangeY,
      int maxOverScrollX, int maxOverScrollY,
      boolean isTouchEvent) {
    
    // Replaces whatever maximum the caller passed with the density-based limit; vertical values
    // pass through unchanged.
    maxOverScrollX = overScrollLimit;
    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
        maxOverScrollY, isTouchEvent);
  }

}
