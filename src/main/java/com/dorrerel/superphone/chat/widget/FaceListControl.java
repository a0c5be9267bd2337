/*
 * Container that holds the paged view flows of one picker and switches which one is visible.
 * Callers reset it, then populateFlows finds or creates the flow for a type, attaches it as a
 * child, optionally links a page indicator, fills it with face or menu items and applies the type.
 * selectFirst then shows the first stored flow. Each flow's view id and its key in the indicator
 * map are both the flow's hashCode, and every flow forwards events through one shared
 * FaceListControlCallback.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorrerel.superphone.chat.widget.face.FaceUtil;
import com.dorrerel.superphone.chat.widget.face.FaceUtil.FaceType;
import com.dorrerel.superphone.more.view.widget.viewflow.CircleFlowIndicator;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlows;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceListControl extends LinearLayout
{
	private int flowCount;
	public ArrayList<MyViewFlows> flows = null;
	public Context context;
	private HashMap<Integer, CircleFlowIndicator> indicators = null;
	public ViewFlowSelectListener listener = null;
	private EventCallback callback = new FaceListControlCallback(this);
	
	public FaceListControl(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public FaceListControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Returns null until reset has created the list. The first flow with a matching type is
	 * reused: if a child with its id is already present it is returned as is, otherwise it is
	 * added again. With no match, a new flow sized by flowCount is created, given its hashCode as
	 * id and stored before being added as a full-size child.
	 */
	private MyViewFlows obtainFlows(MyViewFlowsType type)
	{
		if (flows == null)
		{
			return null;
		}
		
		MyViewFlows flow = null;
		for (int i = 0; i < flows.size(); i++)
		{
			if (flows.get(i).type.equals(type))
			{
				flow = flows.get(i);
				if (this.findViewById(flow.hashCode()) != null)
				{
					return flow;
				}
				
				break;
			}
		}
		
		if (flow == null)
		{
			flow = new MyViewFlows(context, flowCount);
			flow.setId(flow.hashCode());
			flow.callback = callback;
			flow.initType(type);
			
			flows.add(flow);
		}
		
		this.addView(flow, DisplayUtil.matchParams);
		
		return flow;
	}
	
	/**
	 * Drops all flows, indicators and child views and records max as the flow count for flows made
	 * later. Before the first reset, populateFlows does nothing.
	 */
	public void reset(int max)
	{
		flowCount = max;
		
		if (indicators != null)
		{
			indicators.clear();
		}
		else
		{
			indicators = new HashMap<Integer, CircleFlowIndicator>(max);
		}
		
		if (flows != null)
		{
			flows.clear();
			flows = null;
		}
		flows = new ArrayList<MyViewFlows>(max);
		
		this.removeAllViews();
	}
	
	MyViewFlows bindFlows(MyViewFlowsType type, CircleFlowIndicator indicator)
	{
		MyViewFlows f = obtainFlows(type);
		
		if (f != null && indicators != null && indicator != null)
		{
			indicators.put(f.hashCode(), indicator);
			
			f.setIndicator(indicator);
		}
		
		return f;
	}
	
	/**
	 * Face types get 18 items per page, and big faces and menu types get 8. Other types get no
	 * items, but applyType still runs for them.
	 */
	public void populateFlows(MyViewFlowsType type, CircleFlowIndicator indicator)
	{
		MyViewFlows f = this.bindFlows(type, indicator);
		
		if (f != null)
		{
			switch (type)
			{
				case DefaultFace:
					f.setPageSize(18);
					f.setFaceItems(FaceUtil.toFaceItemList(FaceUtil.getFaceMap(FaceType.DefaultFace)));
					break;
				case DefaultGifFace:
					f.setPageSize(18);
					f.setFaceItems(FaceUtil.toFaceItemList(FaceUtil.getFaceMap(FaceType.DefaultGifFace)));
					break;
				case BigFace1:
					f.setPageSize(8);
					f.setFaceItems(FaceUtil.toFaceItemList(FaceUtil.getFaceMap(FaceType.BigFace_1)));
					break;
				case BigFace2:
					f.setPageSize(8);
					f.setFaceItems(FaceUtil.toFaceItemList(FaceUtil.getFaceMap(FaceType.BigFace_2)));
					break;
				case ChatMenu_Full:
				case ChatMenu_Base:
				case ChatMenu_CutGift:
				case ChatMenu_CutVideo_Voice:
				case ChatMenu_CutVideoOnly:
					f.setPageSize(8);
					f.setMenuItems(MediaMenuFactory.toList(MediaMenuFactory.getMenuItems(type)));
					break;
				default:
					break;
			}
			
			f.applyType(type);
		}
	}
	
	public void selectFirst()
	{
		if (flows != null && flows.size() > 0)
		{
			showFlows(flows.get(0).type);
		}
	}
	
	/**
	 * Shows every flow of the given type along with its indicator, and hides all others with GONE,
	 * so hidden ones take no space.
	 */
	public void showFlows(MyViewFlowsType type)
	{
		if (flows != null)
		{
			for (int i = 0; i < flows.size(); i++)
			{
				if (flows.get(i).type.equals(type))
				{
					flows.get(i).setVisibility(VISIBLE);
					if (indicators != null && indicators.size() > 0)
					{
						if (indicators.containsKey(flows.get(i).hashCode()))
						{
							indicators.get(flows.get(i).hashCode()).setVisibility(VISIBLE);
						}
					}
				}
				else
				{
					flows.get(i).setVisibility(GONE);
					if (indicators != null && indicators.size() > 0)
					{
						if (indicators.containsKey(flows.get(i).hashCode()))
						{
							indicators.get(flows.get(i).hashCode()).setVisibility(GONE);
						}
					}
				}
			}
		}
		
		this.invalidate();
	}
}
