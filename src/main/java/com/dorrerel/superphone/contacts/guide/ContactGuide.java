/*
 * Drives a guide overlay on the main activity's contacts screen. The constructor finds the overlay
 * in the activity and makes it visible, so the activity's layout must already be set. show
 * animates the item icon and configures the vertical line, whose finish callback in
 * GuideAnimationListener continues the sequence with the text background. A tap on the icon
 * dismisses the guide; any touch on the overlay dismisses it once shown is true.
 */
package com.dorrerel.superphone.contacts.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.contacts.view.widget.CanvasVLineView;
import com.dorrerel.superphone.contacts.view.widget.HighlightAnimator;

public class ContactGuide {
	private RelativeLayout searchLayout;
	private RelativeLayout tipLayout;
	private ImageView itemIcon;
	CanvasVLineView vLineView;
	ImageView textBackground;
	ImageView textContent;
	HighlightAnimator highlightAnimator = new HighlightAnimator();
	MainFragmentActivity activity;
	/**
	 * Read by GuideTouchListener; while false, touches on the overlay are consumed without
	 * dismissing it.
	 */
	boolean shown = false;
	private LinearLayout guideLayout;

	public ContactGuide(MainFragmentActivity mainActivity) {
		activity = mainActivity;
		initViews();
	}
	
	public void setSearchVisibility(int visibility) {
		
		if (searchLayout != null) {
			searchLayout.setVisibility(visibility);
		}
	}
	
	public void setTipVisibility(int visibility) {
		
		if (tipLayout != null) {
			tipLayout.setVisibility(visibility);
		}
	}
	
	
	
	private void initViews(){
	    guideLayout = (LinearLayout) activity.findViewById(R.id.ll_contact_guide_layout);
		guideLayout.setVisibility(View.VISIBLE);
		guideLayout.setOnTouchListener(new GuideTouchListener(this));
		
		searchLayout = (RelativeLayout)guideLayout.findViewById(R.id.rl_search_layout);
		tipLayout = (RelativeLayout)guideLayout.findViewById(R.id.rl_tip_layout);
		itemIcon = (ImageView)guideLayout.findViewById(R.id.iv_contact_item_icon);
		itemIcon.setOnClickListener(new GuideClickListener(this));
		textBackground = (ImageView)guideLayout.findViewById(R.id.iv_text_bg);
		textContent = (ImageView)guideLayout.findViewById(R.id.iv_text_content);
		vLineView = (CanvasVLineView)guideLayout.findViewById(R.id.canvasVLineView);   
	}
	
	public void show(){
		
		// Sets the line's direction and its 300 ms duration, and sends the line's finish to
		// GuideAnimationListener.
		vLineView.setDirection("buttom");
		vLineView.setDuration(300L);
		vLineView.setCallback(new GuideAnimationListener(this));

		highlightAnimator.animate(itemIcon, 300L, 0L, new IconAnimationListener(this));
	}
	
	/**
	 * Only hides the overlay; unlike dismiss, it leaves the line and images as they are.
	 */
	public void hide(){
		guideLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Resets the line and hides each animated view, as well as the overlay itself.
	 */
	final void dismiss(){
		vLineView.reset();
		itemIcon.setVisibility(View.INVISIBLE);
		textBackground.setVisibility(View.INVISIBLE);
		textContent.setVisibility(View.INVISIBLE);
		guideLayout.setVisibility(View.GONE);
	}

}
