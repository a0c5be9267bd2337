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

/**
 * Runs the query through the shared T9 engine. Each hit mapping is filled with match positions,
 * area, v flag and head URL before publishing.
 */
class T9SearchFilter extends Filter {
	final T9SearchAdapter adapter;

	T9SearchFilter(T9SearchAdapter paramT9SearchAdapter) {
		this.adapter = paramT9SearchAdapter;
	}

	protected Filter.FilterResults performFiltering(CharSequence s) {
		Filter.FilterResults localFilterResults = new Filter.FilterResults();
		// An empty query leaves values null, and publishResults then shows an empty list.
		if (!TextUtils.isEmpty(s)) {
			ArrayList localArrayList1 = new ArrayList();
			SWIGTYPE_p_std__vectorT_int_t positionPortionArray = new SWIGTYPE_p_std__vectorT_int_t();
			SWIGTYPE_p_std__vectorT_int_t positionArray = new SWIGTYPE_p_std__vectorT_int_t();

			// The engine fills two position vectors. They are merged for sorting, and arrayOfInt
			// keeps the first set to tell later which hits are name matches.
			AppState.t9Search.search(s.toString(), positionPortionArray,
					positionArray);
			int[] arrayOfInt = new int[0];
			if (positionPortionArray != null) {
				arrayOfInt = SWIGTYPE_p_std__vectorT_int_t
						.toIntArray(positionPortionArray);
				if ((arrayOfInt != null) && (arrayOfInt.length > 0)) {
					for (int element : arrayOfInt) {
						localArrayList1.add(element);
					}
				}
			}

			if (positionArray != null) {
				int[] arrayOfInt2 = SWIGTYPE_p_std__vectorT_int_t
						.toIntArray(positionArray);
				if ((arrayOfInt2 != null) && (arrayOfInt2.length > 0)) {
					for (int element : arrayOfInt2) {
						localArrayList1.add(element);
					}
				}
			}

			boolean isShort = false;
			// Queries of 1 or 2 characters are sorted as short queries.
			if ((s.length() == 1) || (2 == s.length())) {
				isShort = true;
			}

			List localObject = AppUtils.filterAndSortMatches(localArrayList1,
					s.toString(), isShort);
			ArrayList localArrayList2 = new ArrayList();

			for (Iterator localIterator = localObject.iterator(); localIterator
					.hasNext();) {
				int i = (Integer) localIterator.next();
				T9Mapping localT9Mapping = T9MappingManager.getInstance()
						.getMapping(i);
				if (localT9Mapping != null) {

					// matchName and matchPhone overwrite shared engine fields, so each result must
					// be read right after its call. The other kind of match data is reset so
					// highlights from an earlier query do not remain.
					if (AppUtils.containsInt(arrayOfInt, i)) {
						AppState.t9Search.matchName(i);
						int[] pinYinPositionArray = SWIGTYPE_p_std__vectorT_int_t
								.toIntArray(AppState.t9Search.pinYinMatchPos);
						int[] hanZiPositionArray = SWIGTYPE_p_std__vectorT_int_t
								.toIntArray(AppState.t9Search.hanZiMatchPos);

						String pingYingAll = SWIGTYPE_p_std__string
								.toJavaString(AppState.t9Search.pinYinAll);

						localT9Mapping.pingYingAll = pingYingAll;
						localT9Mapping.pinYinMatchPos = pinYinPositionArray;
						localT9Mapping.hanZiMatchPos = hanZiPositionArray;
						localT9Mapping.phoneMatchPos = new int[0];
					} else {
						AppState.t9Search.matchPhone(i);

						int[] phonePositionArray = SWIGTYPE_p_std__vectorT_int_t
								.toIntArray(AppState.t9Search.phoneMatchPos);
						String t9Phone = SWIGTYPE_p_std__string
								.toJavaString(AppState.t9Search.t9Phone);

						localT9Mapping.t9Phone = t9Phone;
						localT9Mapping.phoneMatchPos = phonePositionArray;
						localT9Mapping.pingYingAll = "";
						localT9Mapping.pinYinMatchPos = new int[0];
						localT9Mapping.hanZiMatchPos = new int[0];

					}

					// Area is set only for mappings with a phone; a null or empty area becomes "".
					if (localT9Mapping.phone != null) {
						String area = localT9Mapping.getArea();
						if (TextUtils.isEmpty(area))
							area = "";
						localT9Mapping.area = area;
					}
					localT9Mapping.v = this.adapter.hasUserId(localT9Mapping);
					localT9Mapping.headUrl = this.adapter
							.resolveHeadUrl(localT9Mapping);
					localArrayList2.add(localT9Mapping);
				}
			}
			localFilterResults.values = localArrayList2;
			localFilterResults.count = localArrayList2.size();
		}
		return localFilterResults;
	}

	protected void publishResults(CharSequence paramCharSequence,
			Filter.FilterResults paramFilterResults) {
		// Null values (empty query) are replaced by an empty list, so the adapter never gets null.
		List localArrayList = new ArrayList();
		if (paramFilterResults.values != null)
			localArrayList = (List) paramFilterResults.values;
		this.adapter.setItems(localArrayList);
		this.adapter.notifyDataSetChanged();
	}
}
