/*
 * Generic list adapter base. It keeps its own copy of the items, inflates one layout per row, and
 * caches the views with the given ids in the row's tag so they are looked up once. getView passes
 * each cached view, together with the row's item, to the subclass's bindItem, which must tell the
 * views apart itself, for example by id.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter<DataType> extends BaseAdapter {
	private List<DataType> items = new ArrayList<DataType>();

	private LayoutInflater inflater;

	public Context context;

	private int layoutId;

	/** 绑定元素ID */
	private int[] viewIds;

	public ItemAdapter(Context context, int layoutId, int[] idsInLayout) {
		super();

		this.context = context;
		this.layoutId = layoutId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewIds = idsInLayout;
	}

	/**
	 * Copies into the internal list rather than keeping the caller's list; neither this method nor
	 * addItems calls notifyDataSetChanged.
	 */
	public void setItems(List<DataType> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	public void addItems(List<DataType> items) {
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int id, View view, ViewGroup parent) {
		List<View> viewFinder = null;
		if (view == null) {
			// A new row gets its views in the order of viewIds; an id missing from the layout
			// leaves null in its slot, and bindViews skips that slot.
			view = inflater.inflate(layoutId, parent, false);
			viewFinder = new ArrayList<View>();

			for (int i = 0; i < this.viewIds.length; i++) {
				viewFinder.add(view.findViewById(viewIds[i]));
			}

			view.setTag(viewFinder);
		}
		else {
			// A recycled row reuses the list stored in its tag by the branch above.
			viewFinder = (List<View>) view.getTag();
		}

		bindViews(id, viewFinder);

		return view;
	}

	/**
	 * 数据注入
	 * 
	 * @param index
	 *            对应列表数据索引
	 * @param viewFinder
	 *            对应View缓存
	 */
	private void bindViews(int index, List<View> viewFinder) {
		DataType item = items.get(index);

		// A null item binds nothing, so a recycled row keeps its old contents on screen.
		if (item != null) {
			for (int i = 0; i < viewFinder.size(); i++) {
				View bindView = viewFinder.get(i);
				if (bindView != null) {
					// Runs once per cached view, so with three ids bindItem is called three times
					// for the same item.
					bindItem(index, bindView, item);
				}
			}
		}
	}

	/**
	 * 设置textview的值．如果为空，设置为空字符串，而不是"null"
	 */
	protected final void setTextOrEmpty(TextView tv, String text) {
		tv.setText(TextUtils.isEmpty(text) ? "" : text);
	}
	
	/**
	 * 设置textview的值．如果为空，设置为空字符串，而不是"null"
	 */
	protected final void setTextOrEmpty(TextView tv, Spannable text) {
		tv.setText(TextUtils.isEmpty(text) ? "" : text);
	}
	

	/**
	 * 抽象方法，供子类绑定数据
	 * 
	 * @param index
	 *            数据元素索引
	 * @param view
	 *            对应View
	 * @param item
	 *            数据元素
	 */
	protected abstract void bindItem(int index, View view, DataType item);
}
