/*
 * RadioButton that draws an optional badge drawable on top of its normal content; setBadgeResource
 * swaps or clears the badge and redraws.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 右上角可显示标记(如红点)的 RadioButton, 用于底部标签
 */
public class BadgeRadioButton extends RadioButton {

	private Drawable badge = null;

	public BadgeRadioButton(Context context) {
		super(context);
	}

	public BadgeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadgeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置标记图片; 0 去掉标记
	 */
	public void setBadgeResource(int resId) {
		badge = resId == 0 ? null : getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The badge is drawn after super so it sits over the button.
		super.onDraw(canvas);
		if (badge != null) {
			int w = badge.getIntrinsicWidth();
			int h = badge.getIntrinsicHeight();
			// 标在按钮中线右侧、顶部内边距处
			int left = getWidth() / 2 + w;
			int top = getPaddingTop();
			badge.setBounds(left, top, left + w, top + h);
			badge.draw(canvas);
		}
	}
}
