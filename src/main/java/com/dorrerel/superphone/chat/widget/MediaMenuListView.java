/*
 * Grid of chat media menu entries backed by a MediaMenuAdapter, which receives this view in its
 * constructor. Instances built in code publish themselves in the static instance field.
 * onAttachedToWindow refills that field when it is empty, and onDetachedFromWindow clears it when
 * it still points to the detaching view.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorrerel.superphone.chat.entity.ChatItemState;

import java.util.List;

public class MediaMenuListView extends GridView
{
	public MediaMenuAdapter adapter = null;
	private List<ChatItemState> items = null;
	private Context context = null;
	int selected = -1;
	private int pendingPosition = -1;
	/**
	 * Set by the one-argument constructor and held only while that view is attached. Views inflated
	 * from XML leave it holding the last view created in code.
	 */
	public static MediaMenuListView instance;
	private boolean createdInCode = false;
	
	public MediaMenuListView(Context context)
	{
		super(context);
		this.init(context);
		instance = this;
		createdInCode = true;
	}
	public MediaMenuListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init(context);
	}
	private void init(Context context)
	{
		this.context = context;
		// 设置缓存显示为透明
		this.setCacheColorHint(0);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (createdInCode && instance == null)
		{
			instance = this;
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (instance == this)
		{
			instance = null;
		}
	}
	
	/**
	 * The first call fixes the list and adapter; later calls ignore their argument and only call
	 * notifyDataSetChanged, so updates must change the original list.
	 */
	public void setItems(List<ChatItemState> items)
	{
		if (adapter == null)
		{
			this.items = items;
			adapter = new MediaMenuAdapter(this,context);
			adapter.setItems(this.items);
			this.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		return items != null && items.size() > 0 ? items.size() : 0;
	}
	
	/**
	 * Returns null for positions outside the list, including when no list is set.
	 */
	public ChatItemState getItem(int position)
	{
		return this.isValidPosition(position) ? items.get(position) : null;
	}
	
	public boolean isValidPosition(int position)
	{
		return items != null && position >= 0 && position < items.size();
	}
}
