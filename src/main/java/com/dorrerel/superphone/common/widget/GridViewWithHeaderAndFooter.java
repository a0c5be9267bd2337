/*
 * Wraps the caller's adapter in HeaderAdapter, which puts one full row of cells per header before
 * the items. A row's first cell returns the header inside a FullWidthLayout sized to the grid's
 * inner width; its other cells return invisible placeholders of the header's height.
 * headerCellCount() is the offset between grid and item positions, and the click wrapper and each
 * position-taking adapter method subtract it.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the items. Each header takes one row: its first
 * cell holds the header stretched over the grid's width, the other cells of that row stay empty.
 * getAdapter() and the item click positions refer to the items alone, as if there were no
 * header.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private ListAdapter itemAdapter;
	private OnItemClickListener itemClickListener;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before setAdapter.
	 */
	public void addHeaderView(View v) {
		FrameLayout holder = new FullWidthLayout(getContext());
		holder.addView(v);
		headers.add(holder);
	}

	int headerCellCount() {
		// E.g. 2 headers in 3 columns take 6 cells; Math.max keeps the count positive while
		// getNumColumns() still reports AUTO_FIT (-1) before layout.
		return headers.size() * Math.max(getNumColumns(), 1);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		itemAdapter = adapter;
		// The wrapper is built after itemAdapter is set, because it captures that adapter for
		// observer registration.
		super.setAdapter(adapter == null ? null : new HeaderAdapter());
	}

	@Override
	public ListAdapter getAdapter() {
		return itemAdapter;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// E.g. with 1 header and 3 columns, grid position 4 is item 1, and taps on
				// positions 0 to 2 are dropped.
				int itemPosition = position - headerCellCount();
				if (itemPosition >= 0 && itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, itemPosition, id);
				}
			}
		});
	}

	/** Measures to the grid's inner width, whatever width the column gives. */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			// Before the grid's first measure the width is 0 or less, and the column's own spec is
			// kept.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {

		/**
		 * Observers are added to and removed from this same adapter even if itemAdapter later
		 * changes.
		 */
		private final ListAdapter observedAdapter = itemAdapter;

		@Override
		public int getCount() {
			return headerCellCount() + itemAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCellCount();
			return position < cells ? null : itemAdapter.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCellCount();
			return position < cells ? -1 : itemAdapter.getItemId(position - cells);
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCellCount();
			// Header cells are disabled, so they are neither clickable nor selectable; that is
			// also why areAllItemsEnabled returns false.
			return position >= cells && itemAdapter.isEnabled(position - cells);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// Item types keep 0 to n-1 and placeholders use n, so the count has to exceed n.
			return itemAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cells = headerCellCount();
			if (position < cells) {
				// The header cell gets IGNORE_ITEM_VIEW_TYPE so the grid never recycles the header
				// view into another position.
				return position % Math.max(getNumColumns(), 1) == 0 ? IGNORE_ITEM_VIEW_TYPE
						: itemAdapter.getViewTypeCount();
			}
			return itemAdapter.getItemViewType(position - cells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCellCount();
			if (position < cells) {
				int columns = Math.max(getNumColumns(), 1);
				View header = headers.get(position / columns);
				if (position % columns == 0) {
					return header;
				}
				// convertView here can only be an earlier placeholder, because placeholders have
				// their own view type.
				View empty = convertView != null ? convertView : new View(getContext());
				empty.setVisibility(View.INVISIBLE);
				// Copies the header's last laid-out height, which is 0 before its first layout.
				empty.setMinimumHeight(header.getHeight());
				return empty;
			}
			return itemAdapter.getView(position - cells, convertView, parent);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Forwarding the grid's observer to the wrapped adapter makes that adapter's
			// notifyDataSetChanged refresh the grid.
			observedAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			observedAdapter.unregisterDataSetObserver(observer);
		}
	}
}
