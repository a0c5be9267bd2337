/*
 * A SimpleAdapter that binds rows as usual, then forces the text in quickLocateTextView to white
 * on every row, whether new or reused.
 */
package com.dorrerel.superphone.friends.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorrerel.superphone.R;

import java.util.List;
import java.util.Map;

public class QuickLocateAdapter extends SimpleAdapter {

	public QuickLocateAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass does the inflation and data binding. Only the text color is changed
		// afterwards, so the row layout must contain quickLocateTextView.
		View view = super.getView(position, convertView, parent);
		TextView tv = (TextView) view.findViewById(R.id.quickLocateTextView);
		tv.setTextColor(Color.WHITE);
		return view;
	}
}
