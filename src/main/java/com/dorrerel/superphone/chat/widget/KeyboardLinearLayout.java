/*
 * Detects the soft keyboard from layout changes. It remembers the largest bottom edge it has been
 * laid out with and reports shrinking and recovery through IndexSelectListener codes.
 */
package com.dorrerel.superphone.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardLinearLayout extends LinearLayout
{
	private static final String TAG = KeyboardLinearLayout.class.getSimpleName();
	
	//Listener
	private IndexSelectListener listener = null;
	//Layout Flag
	private boolean laidOut;
	//Open Flag
	private boolean keyboardOpen;
	
	//Layout height
	private int baseHeight;
	
	@SuppressLint("NewApi")
	public KeyboardLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public KeyboardLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public KeyboardLinearLayout(Context context)
	{
		super(context);
	}
	
	public void setListener(IndexSelectListener listener)
	{
		this.listener = listener;
	}
	
	// Reports -1 on first layout, -3 when the height shrinks below the largest seen, -2 when it returns to it
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// baseHeight tracks the bottom coordinate rather than the measured height, and it only
		// ever grows.
		if (!laidOut)
		{
			laidOut = true;
			baseHeight = bottom;
			
			if (listener != null)
			{
				listener.onIndexSelected(-1);
			}
		}
		else
		{
			baseHeight = Math.max(baseHeight, bottom);
		}
		
		// The -3 report repeats on every layout pass while shrunk, not just once. Example: a first
		// layout at bottom 1200 reports -1, a pass at 700 reports -3, and a return to 1200 reports
		// -2 once and clears keyboardOpen.
		if (laidOut && baseHeight > bottom)
		{
			keyboardOpen = true;
			
			if (listener != null)
			{
				listener.onIndexSelected(-3);
			}
		}
		if (laidOut && keyboardOpen && (baseHeight == bottom))
		{
			keyboardOpen = false;
			
			if (listener != null)
			{
				listener.onIndexSelected(-2);
			}
		}
	}
}
