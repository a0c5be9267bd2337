/*
 * Filters the adapter's country list on the text the user types. performFiltering builds the
 * matching list, and publishResults swaps that list into the adapter's items and refreshes the
 * view.
 */
package com.dorrerel.superphone.user.view;

import android.widget.Filter;

import com.dorrerel.superphone.user.model.CountryInfo;

import java.util.ArrayList;
import java.util.List;

class CountryFilter extends Filter {

	final CountryListAdapter adapter;

	CountryFilter(CountryListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Filter.FilterResults performFiltering(CharSequence constraint) {
		Filter.FilterResults results = new Filter.FilterResults();
		// A null constraint restores the full list. An empty string still reaches the loop and
		// matches every item, because indexOf("") is 0.
		if (constraint != null) {
			String prefix = constraint.toString().toUpperCase();
			List<CountryInfo> nowList = new ArrayList<CountryInfo>();
			if (adapter.allItems != null && adapter.allItems.size() > 0) {
				for (CountryInfo info : adapter.allItems) {
					// This is a substring match against the stored text, and it is case-sensitive.
					// Typing "ch" searches for "CH".
					if (info.name.indexOf(prefix) > -1
							|| info.code.indexOf(prefix) > -1) {
						nowList.add(info);
					}
				}
			}
			results.values = nowList;
			results.count = nowList.size();
		} else {
			results.values = adapter.allItems;
			results.count = adapter.allItems.size();
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			Filter.FilterResults results) {
		// Only items is replaced and allItems keeps the full list, so each new search starts from
		// every country.
		adapter.items = (List<CountryInfo>) results.values;
		adapter.notifyDataSetChanged();
	}
}
