/*
 * Header view for XListView. Its visible part is an inflated container that starts at a height of
 * 0 and is bottom-aligned, so its content rises into view as the height grows. setState switches
 * between the normal, release and refreshing looks, and animates the arrow when moving between
 * states 0 and 1.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrerel.superphone.R;

public class XListViewHeader extends LinearLayout {
	
	/** 头部当前的下拉的状态：0 普通，1 松开刷新，2 刷新中 */
	private int state = 0;

	private ImageView arrowImage;
	private TextView hintText;
	private ProgressBar progressBar;

	private Animation rotateUp;
	private Animation rotateDown;
	
	private final int rotateDuration = 180;

	private LinearLayout container;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, lp);
		// Bottom gravity keeps the content anchored to the bottom edge while the container is
		// shorter than its content.
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);

		rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(rotateDuration);
		// fillAfter keeps the arrow turned after the animation ends, until rotateDown turns it
		// back.
		rotateUp.setFillAfter(true);
		
		rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeating the current state does nothing, so calling this on every move step does not
		// restart the animations.
		if (state == this.state) return ;
		
		if (state == 2) { // 显示进度
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else { // 显示箭头图片
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch (state) {
		case 0:
			
			// Only a return from state 1 animates the arrow back down; coming from state 2, the
			// turned arrow is simply cleared.
			if (this.state == 1) {
				arrowImage.startAnimation(rotateDown);
			}
			if (this.state == 2) {
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUp);
				hintText.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			hintText.setText(R.string.xlistview_header_hint_loading);
			break;
		// Other values change only the arrow and progress visibility, but they are still stored as
		// the state.
		default:
		}
		
		this.state = state;
	}
	
	public void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the last laid-out height, which can lag behind a newly set height until the next
		// layout pass.
		return container.getHeight();
	}
}
