/*
 * Runs a T9 query through the native search engine in AppState.t9Search, turns the hit indexes
 * into T9Mapping objects and hands them to T9SearchAdapter. For each hit, the engine is asked for
 * either name or phone match details. These are copied onto the mapping along with the area, the
 * badge flag and the avatar URL. The mappings come from T9MappingManager and are updated in place,
 * so each search overwrites the match fields left by the previous one.
 */
package com.dorrerel.superphone.dial.menu;

import android.text.TextUtils;
import android.widget.Filter;

import com.t9search.SWIGTYPE_p_std__string;
import com.t9search.SWIGTYPE_p_std__vectorT_int_t;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class T9SearchFilter extends Filter {
	final T9SearchAdapter adapter;

	T9SearchFilter(T9SearchAdapter searchAdapter) {
		this.adapter = searchAdapter;
	}

	protected Filter.FilterResults performFiltering(CharSequence s) {
		Filter.FilterResults results = new Filter.FilterResults();
		// Empty input leaves values null and count 0, which publishResults turns into an empty
		// list.
		if (!TextUtils.isEmpty(s)) {
			ArrayList matchIndexes = new ArrayList();
			SWIGTYPE_p_std__vectorT_int_t positionPortionArray = new SWIGTYPE_p_std__vectorT_int_t();
			SWIGTYPE_p_std__vectorT_int_t positionArray = new SWIGTYPE_p_std__vectorT_int_t();

			// The engine fills two position vectors. They are merged for sorting, and nameMatchIndexes
			// keeps the first set to tell later which hits are name matches.
			AppState.t9Search.search(s.toString(), positionPortionArray,
					positionArray);
			int[] nameMatchIndexes = new int[0];
			if (positionPortionArray != null) {
				nameMatchIndexes = SWIGTYPE_p_std__vectorT_int_t
						.toIntArray(positionPortionArray);
				if ((nameMatchIndexes != null) && (nameMatchIndexes.length > 0)) {
					for (int element : nameMatchIndexes) {
						matchIndexes.add(element);
					}
				}
			}

			if (positionArray != null) {
				int[] phoneMatchIndexes = SWIGTYPE_p_std__vectorT_int_t
						.toIntArray(positionArray);
				if ((phoneMatchIndexes != null) && (phoneMatchIndexes.length > 0)) {
					for (int element : phoneMatchIndexes) {
						matchIndexes.add(element);
					}
				}
			}

			// One- or two-key queries set isShort for filterAndSortMatches.
			boolean isShort = false;
			if ((s.length() == 1) || (2 == s.length())) {
				isShort = true;
			}

			List sortedIndexes = AppUtils.filterAndSortMatches(matchIndexes,
					s.toString(), isShort);
			ArrayList mappings = new ArrayList();

			for (Iterator iterator = sortedIndexes.iterator(); iterator
					.hasNext();) {
				int i = (Integer) iterator.next();
				T9Mapping mapping = T9MappingManager.getInstance()
						.getMapping(i);
				if (mapping != null) {

					// matchName must run before pinYinMatchPos, hanZiMatchPos and pinYinAll are
					// read, because those engine fields describe the last index matched. The phone
					// fields are cleared so no highlight from an earlier search remains.
					if (AppUtils.containsInt(nameMatchIndexes, i)) {
						AppState.t9Search.matchName(i);
						int[] pinYinPositionArray = SWIGTYPE_p_std__vectorT_int_t
								.toIntArray(AppState.t9Search.pinYinMatchPos);
						int[] hanZiPositionArray = SWIGTYPE_p_std__vectorT_int_t
								.toIntArray(AppState.t9Search.hanZiMatchPos);

						String pingYingAll = SWIGTYPE_p_std__string
								.toJavaString(AppState.t9Search.pinYinAll);

						mapping.pingYingAll = pingYingAll;
						mapping.pinYinMatchPos = pinYinPositionArray;
						mapping.hanZiMatchPos = hanZiPositionArray;
						mapping.phoneMatchPos = new int[0];
					} else {
						// The same order applies for matchPhone, phoneMatchPos and t9Phone; the
						// name fields are emptied here instead.
						AppState.t9Search.matchPhone(i);

						int[] phonePositionArray = SWIGTYPE_p_std__vectorT_int_t
								.toIntArray(AppState.t9Search.phoneMatchPos);
						String t9Phone = SWIGTYPE_p_std__string
								.toJavaString(AppState.t9Search.t9Phone);

						mapping.t9Phone = t9Phone;
						mapping.phoneMatchPos = phonePositionArray;
						mapping.pingYingAll = "";
						mapping.pinYinMatchPos = new int[0];
						mapping.hanZiMatchPos = new int[0];

					}

					// Only hits with a phone number get an area, and a missing area becomes the
					// empty string.
					if (mapping.phone != null) {
						String area = mapping.getArea();
						if (TextUtils.isEmpty(area))
							area = "";
						mapping.area = area;
					}
					mapping.v = this.adapter.hasUserId(mapping);
					mapping.headUrl = this.adapter
							.resolveHeadUrl(mapping);
					mappings.add(mapping);
				}
			}
			results.values = mappings;
			results.count = mappings.size();
		}
		return results;
	}

	protected void publishResults(CharSequence constraint,
			Filter.FilterResults results) {
		// Runs on the UI thread after performFiltering; null values, from an empty query, give an
		// empty list.
		List mappings = new ArrayList();
		if (results.values != null)
			mappings = (List) results.values;
		this.adapter.setItems(mappings);
		this.adapter.notifyDataSetChanged();
	}
}
