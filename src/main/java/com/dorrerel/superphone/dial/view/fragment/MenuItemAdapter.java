/*
 * Adapts MenuItem rows into the function_list_item layout, putting each item's title in the text
 * view and its icon in the image view.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ItemAdapter;

class MenuItemAdapter extends ItemAdapter<MenuItem> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v = super.getView(position, convertView, parent);
        // Applied after super.getView, so every row, whether new or recycled, gets the click
        // background.
        v.setBackgroundResource(R.drawable.common_click_bg3);
		return v;
	}

	public MenuItemAdapter(Context context) {
		super(context, R.layout.function_list_item, new int[] { R.id.imageView, R.id.titleTextView });
	}

	@Override
	protected void bindItem(int position, View view, MenuItem item) {
		// Switches on the child's id; the two handled ids are the ones passed to the superclass
		// constructor.
		switch (view.getId()) {

		case R.id.titleTextView:
			((TextView) view).setText(item.title);
			break;
		case R.id.imageView:
			((ImageView) view).setImageResource(item.iconRes);
			break;
		default:
			break;
		}

	}

}
