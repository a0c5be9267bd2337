/*
 * Horizontal ProgressBar that draws one line of text centered over the bar; the text, color and
 * sp-size setters invalidate so onDraw repaints it.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a text drawn in its middle, used as a download button.
 */
public class ProgressBarWithText extends ProgressBar {

	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();

	public ProgressBarWithText(Context context) {
		this(context, null);
	}

	public ProgressBarWithText(Context context, AttributeSet attrs) {
		// Passes the horizontal style attribute, so a bar without its own style draws as a bar
		// instead of a spinner.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public ProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.WHITE);
		setTextSize(14.0F);
	}

	public synchronized void setText(String text) {
		// null becomes "" so onDraw always measures and draws a string.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/**
	 * Size in sp.
	 */
	public void setTextSize(float size) {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
		// getTextBounds is relative to the baseline, so left and bottom are subtracted to center
		// the glyphs. E.g. height 40 with bounds top -10 and bottom 2: y = 26 - 2 = 24, and the
		// glyphs span 14 to 26.
		float y = (getHeight() + textBounds.height()) / 2f - textBounds.bottom;
		canvas.drawText(text, x, y, textPaint);
	}
}
