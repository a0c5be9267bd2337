/*
 * Grid of face tags backed by a FaceListAdapter, with bounds-checked item access.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorrerel.superphone.chat.widget.gif.FaceTag;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;

import java.util.List;

public class FaceListView extends GridView
{
	private FaceListAdapter adapter = null;
	private List<FaceTag> items = null;
	private Context context = null;
	int selected = -1;
	private int pendingPosition = -1;
	MyViewFlowsType type;
	
	public FaceListView(Context context)
	{
		super(context);
		this.init(context);
	}
	public FaceListView(Context context, AttributeSet attrs)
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
	
	/**
	 * Only the first call stores the list, type and adapter; later calls ignore both arguments and
	 * just notify the adapter. New data must therefore be put into the original list.
	 */
	public void setItems(List<FaceTag> items,MyViewFlowsType type)
	{
		if (adapter == null)
		{
			this.items = items;
			adapter = new FaceListAdapter(this,context);
			adapter.setFaces(this.items);
			this.type = type;
			this.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount()
	{
		return items != null && items.size() > 0 ? items.size() : 0;
	}
	
	/**
	 * Returns null rather than throwing for a position outside the list: with three items,
	 * position 3 or -1 gives null.
	 */
	public FaceTag getItem(int position)
	{
		return this.isValidPosition(position) ? items.get(position) : null;
	}
	
	public boolean isValidPosition(int position)
	{
		return items != null && position >= 0 && position < items.size();
	}
}
