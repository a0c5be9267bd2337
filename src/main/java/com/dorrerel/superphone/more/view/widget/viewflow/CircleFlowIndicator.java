/*
 * Draws a row of dots, one per page of the attached ViewFlow (three when none is attached), plus a
 * larger highlight dot whose position follows the scroll offset. ViewFlow drives it through
 * onScrolled. Each scroll event shows the indicator and, when fadeTimeout is positive, starts or
 * resets a fade task. The view is hidden again when an animation it listens to ends.
 */
package com.dorrerel.superphone.more.view.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.dorrerel.superphone.Styleable;
import com.dorrerel.superphone.common.util.DensityUtil;

public class CircleFlowIndicator extends View implements Animation.AnimationListener, ViewSwitchListener
{

    private ViewFlow viewFlow;
    private IndicatorFadeTask fadeTask;

    Animation animation;
    private float radius = 4;
    private float spacing;
    private float highlightExtra = 0.5f;
    int fadeTimeout = 0;

    private final Paint inactivePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint= new Paint(Paint.ANTI_ALIAS_FLAG);

    private int activeIndex = 0;
    private int pageWidth = 0;

    public Animation.AnimationListener animationListener = this;

    public CircleFlowIndicator(Context context, AttributeSet attrs)
    {
	super(context, attrs);

	// Default centre-to-centre distance of three radii. The styled value read below replaces it.
	spacing = radius * 2f + radius;
	TypedArray a = context.obtainStyledAttributes(attrs, Styleable.indicatorAttrs);

	// Attribute indices refer to positions in Styleable.indicatorAttrs. By default the active dot
	// is filled and the inactive dots are outlined.
	int activeType = a.getInt(6, 1);
	int activeColor = a.getColor(0, 0xFFFFFFFF);
	int inactiveType = a.getInt(5, 0);
	int inactiveColor = a.getColor(1, 0x44FFFFFF);
	radius = a.getDimension(2, 4f);
        radius = DensityUtil.dip2px(context, radius);
    spacing = a.getDimension(7, radius * 2f + radius);
    spacing = DensityUtil.dip2px(context, spacing);

	highlightExtra = a.getDimension(8, 0.5f);
	fadeTimeout = a.getInt(4, 0);
	a.getBoolean(3, false);
	a.recycle();

	applyStyles(activeColor, inactiveColor, activeType, inactiveType);
    }

    private void applyStyles(int activeColor, int inactiveColor, int activeType, int inactiveType)
    {
	// Only type 1 fills the inactive dots. Every other value draws them as outlines.
	switch (inactiveType)
	{
	    case 1:
		inactivePaint.setStyle(Paint.Style.FILL);
		break;
	    default:
		inactivePaint.setStyle(Paint.Style.STROKE);
		break;
	}
	inactivePaint.setColor(inactiveColor);

	switch (activeType)
	{
	    // For the active dot the rule is reversed: only type 0 gives an outline, and every other
	    // value fills it.
	    case 0:
		activePaint.setStyle(Paint.Style.STROKE);
		break;
	    default:
		activePaint.setStyle(Paint.Style.FILL);
		break;
	}
	activePaint.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	super.onDraw(canvas);
	int count = 3;
	if (viewFlow != null)
	{
	    count = viewFlow.getCount();
	}
	int longPaddingLeft = getPaddingLeft();
	int longPaddingTop = getPaddingTop();
	for (int iLoop = 0; iLoop < count; iLoop++)
	{
	    // Dot i is centred at paddingLeft + radius + i × spacing.
	    float dX = longPaddingLeft + radius + iLoop * spacing;
	    float dY = longPaddingTop + radius;
	    canvas.drawCircle(dX, dY, radius, inactivePaint);
	}
	float cx = 0;
	if (pageWidth != 0)
	    cx = activeIndex * spacing / pageWidth;
	float dX = longPaddingLeft + radius + cx;
	float dY = longPaddingTop + radius;
	// The highlight is larger than the other dots by highlightExtra, so it covers the outlined dot
	// below it.
	canvas.drawCircle(dX, dY, radius + highlightExtra, activePaint);
    }

    public void setViewFlow(ViewFlow view)
    {
	viewFlow = view;
	// The width is read when the view is attached. It can still be 0 at that point, which keeps
	// the highlight on the first dot until onScrolled reads it again.
	pageWidth = viewFlow.getWidth();
	invalidate();
    }

    @Override
    public void onSwitched(View view, int position)
    {

    }

    @Override
    public void onScrolled(int x, int y, int oldx, int oldy)
    {
	setVisibility(View.VISIBLE);
	scheduleFade();
	pageWidth = viewFlow.getWidth();
	// Wraps the offset within the total width of all pages. When that total is 0 it uses the raw
	// offset, so the modulo never divides by zero.
	if (viewFlow.getCount() * pageWidth != 0)
	    activeIndex = x % (viewFlow.getCount() * pageWidth);
	else
	    activeIndex = x;
	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec)
    {
	int result = 0;

	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);

	if (specMode == MeasureSpec.EXACTLY)
	{
	    result = specSize;
	} else
	{
	    int count = 3;
	    if (viewFlow != null)
		count = viewFlow.getCount();
	    // Covers count dot diameters plus (count − 1) gaps between dot edges, plus 1 px. With
	    // three dots, radius 4 and spacing 12: 24 + 8 + 1 = 33, plus padding.
	    result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + ((count - 1) * (spacing - 2 * radius)) + 1);
	    if (specMode == MeasureSpec.AT_MOST)
		result = Math.min(result, specSize);
	}

	return result;
    }

    private int measureHeight(int measureSpec)
    {
	int result = 0;

	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);

	if (specMode == MeasureSpec.EXACTLY)
	{
	    result = specSize;
	} else
	{
	    // One dot diameter plus the vertical padding and 1 px. The highlight's extra radius is not
	    // included.
	    result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
	    if (specMode == MeasureSpec.AT_MOST)
		result = Math.min(result, specSize);
	}

	return result;
    }


    private void scheduleFade()
    {
	// A timeout of 0 or less never fades the indicator. Otherwise a running task is reset instead
	// of starting a second one.
	if (fadeTimeout > 0)
	{
	    if (fadeTask != null && fadeTask.running)
		fadeTask.reset();
	    else {
		fadeTask = new IndicatorFadeTask(this);
		fadeTask.execute();
	    }
	}
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
	// Removes the view from layout, not just from sight. The next onScrolled makes it visible
	// again.
	setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

}
