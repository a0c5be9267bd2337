/*
 * Backs a country list view. items holds the rows currently shown and allItems the full list,
 * which CountryFilter searches before replacing items. getView inflates each row once and caches
 * its views in a CountryViewHolder tag. It shows a letter header only on the first row of each
 * letter group.
 */
package com.dorrerel.superphone.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.user.model.CountryInfo;

import java.util.List;

class CountryListAdapter extends BaseAdapter implements Filterable {
	final CounryPosition position;
	/**
	 * Both fields start as the same list; only filtering gives items a different one.
	 */
	List<CountryInfo> items, allItems;
	private int itemLayoutRes;
	private int[] itemViewIds;
	private LayoutInflater inflater;
	private CountryViewHolder viewHolder;

	/**
	 * Returns the first shown index whose letter equals code. It returns -1 when nothing matches
	 * or the lookup throws, for example when items is null.
	 */
	public int findPositionByCode(String code) {
		try {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				CountryInfo info = getItemAt(i);
				if (info == null) {
					continue;
				}
				if (info.letter.equals(code)) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public CountryListAdapter(CounryPosition position, Context context,
			List items, int itemLayoutRes, int[] itemViewIds) {
		super();
		this.position = position;
		this.items = items;
		this.allItems = items;
		this.itemLayoutRes = itemLayoutRes;
		this.itemViewIds = itemViewIds;
		this.inflater = LayoutInflater.from(context);
	}

	// ========================== BaseAdapter ===================================

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		// Out-of-range positions give null, which getView relies on when it looks one row before
		// the first or one after the last.
		return items != null && position > -1 && position < items.size() ? items
				.get(position) : null;
	}

	public CountryInfo getItemAt(int position) {
		Object o = getItem(position);
		return o != null ? (CountryInfo) o : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;
		// A recycled row already carries its holder as its tag, so inflation only happens for new
		// rows. itemViewIds must hold the name, country, letter and divider ids in that order.
		if (convertView == null) {
			view = inflater.inflate(itemLayoutRes, null);
			viewHolder = new CountryViewHolder(position);
			viewHolder.nameText = (TextView) view.findViewById(itemViewIds[0]);
			viewHolder.countryText = (TextView) view.findViewById(itemViewIds[1]);
			viewHolder.codeText = (TextView) view.findViewById(itemViewIds[2]);
			viewHolder.divider = view.findViewById(itemViewIds[3]);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CountryViewHolder) view.getTag();
		}

		CountryInfo info = getItemAt(pos);
		if (info != null) {
			viewHolder.nameText.setText(info.name);
			// Drops the first two characters of code, so a five-character code shows its last
			// three.
			viewHolder.countryText.setText(info.code.substring(2));
			CountryInfo lastInfo = getItemAt(pos - 1);
			// Letters A, A, B show header A on row 0, nothing on row 1 and B on row 2.
			if (lastInfo != null && info.letter.equals(lastInfo.letter)) {
				viewHolder.codeText.setVisibility(View.GONE);
			} else {
				viewHolder.codeText.setText(info.letter);
				viewHolder.codeText.setVisibility(View.VISIBLE);
			}
			CountryInfo nextInfo = getItemAt(pos + 1);
			// The divider appears only before a row of the same letter: in A, A, B only row 0 has
			// one.
			if (nextInfo != null && info.letter.equals(nextInfo.letter)) {
				viewHolder.divider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.divider.setVisibility(View.GONE);
			}
		}

		view.setBackgroundResource(R.drawable.common_click_bg3);
		return view;
	}

	public Filter getFilter() {
		return new CountryFilter(this);
	}
}
