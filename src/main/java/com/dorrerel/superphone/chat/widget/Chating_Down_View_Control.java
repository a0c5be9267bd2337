/*
 * Bottom panel of the chat screen that hosts either a menu grid or a paged face or gift picker.
 * initView inflates the layout into this view once, keeps the FaceListControl and indicator it
 * contains, and calls updateForType. updateForType resets the list to a single flow of the
 * requested type, shows it and sizes the panel. The selection listener reaches the FaceListControl
 * whether it is set before or after inflation.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.view.widget.viewflow.CircleFlowIndicator;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;
import com.dorrerel.superphone.common.util.DisplayUtil;

public class Chating_Down_View_Control extends LinearLayout
{
	private Context context = null;
	private View rootView = null;
	private FaceListControl faceListControl = null;
	private CircleFlowIndicator indicator = null;//Indicator
	
	ViewFlowSelectListener listener = null;
	
	public Chating_Down_View_Control(Context context)
	{
		super(context);
		this.context = context;
	}
	public Chating_Down_View_Control(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	public void setListener(ViewFlowSelectListener listener)
	{
		this.listener = listener;
		
		if(faceListControl != null)
		{
			faceListControl.listener = this.listener;
		}
	}
	
	/**
	 * Inflates the panel once for the given type.
	 * Returns 1 if it was already inflated, otherwise 0.
	 **/
	public int initView(MyViewFlowsType type)
	{
		// Inflating with attachToRoot true returns this view, so a non-null rootView just marks
		// that the layout is already attached. A second call changes nothing, not even the type.
		if (rootView != null)
			return 1;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_chat_chating_gridviewcontrol, this, true);
		faceListControl = (FaceListControl) rootView.findViewById(R.id.layout_list);
		faceListControl.listener = this.listener;
		
		indicator = (CircleFlowIndicator) rootView.findViewById(R.id.layout_indicator);
		
		this.updateForType(type);
		
		return 0;
	}
	
	/**
	 * Sets full width and the given height (scaled) on this panel.
	 * @param height
	 */
	void setPanelHeight(int height)
	{
		if (this.getLayoutParams() instanceof LayoutParams)
		{
			LayoutParams params = (LayoutParams) this.getLayoutParams();
			params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			params.height = DisplayUtil.scale(height);
			this.setLayoutParams(params);
		}
		else if (this.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams)
		{
			android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) this.getLayoutParams();
			params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			params.height = DisplayUtil.scale(height);
			this.setLayoutParams(params);
		}
	}
	/**
	 * Must run after initView, because it dereferences faceListControl and indicator. Each branch
	 * picks a larger height when the screen is taller than 960: for DefaultGift a 1280-high screen
	 * gives setPanelHeight(160) and an 800-high one gives 130. Menu types pass a null indicator
	 * and hide it, while face and gift types hand the indicator to the flow. Types not listed fall
	 * to default and leave the panel untouched.
	 */
	public void updateForType(MyViewFlowsType type)
	{
		switch (type)
		{
			case ChatMenu_Full:
			case ChatMenu_CutVideoOnly:
				faceListControl.reset(1);
				faceListControl.populateFlows(type, null);
				faceListControl.selectFirst();
				indicator.setVisibility(View.GONE);
				
				if (DisplayUtil.getScreenSize().height > 960)
				{
					setPanelHeight(200);
				}
				else
				{
					setPanelHeight(192);
				}
				
				break;
			case ChatMenu_Base:
			case ChatMenu_CutVideo_Voice:
			case ChatMenu_CutGift:
				faceListControl.reset(1);
				faceListControl.populateFlows(type, null);
				faceListControl.selectFirst();
				indicator.setVisibility(View.GONE);
				
				if(DisplayUtil.getScreenSize().height > 960)
				{
					this.setPanelHeight(112);
				}
				else
				{
					this.setPanelHeight(104);
				}
				
				break;
			case DefaultFace:
			case DefaultGifFace:
				faceListControl.reset(1);
				faceListControl.populateFlows(type, indicator);
				faceListControl.selectFirst();
				
				if (DisplayUtil.getScreenSize().height > 960)
				{
					setPanelHeight(178);
				}
				else
				{
					setPanelHeight(172);
				}
				
				break;
			case DefaultGift:
				faceListControl.reset(1);
				faceListControl.populateFlows(MyViewFlowsType.DefaultGift, indicator);
				faceListControl.selectFirst();
				
				if(DisplayUtil.getScreenSize().height > 960)
				{
					this.setPanelHeight(160);
				}
				else
				{
					this.setPanelHeight(130);
				}
				
				break;
			default:
				break;
		}
	}
}
