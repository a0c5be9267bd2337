/*
 * Orders T9 mapping ids by badge count, highest first. Each id is looked up in T9MappingManager,
 * its phone is normalized and its count is read from AppState.badgeCounts. Any exception during
 * that lookup counts as 0. For example, counts 5 and 2 give -1, so the id with 5 sorts first;
 * equal counts give 0.
 */
package com.dorrerel.superphone.common.util;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;

import java.util.Comparator;

/**
 * 拨号 频率比较器
 *
 */
final class T9FrequencyComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		// Elements must be Integer ids, or the cast throws ClassCastException.
		return compareFrequency((Integer) object1, (Integer) object2);
	}

	//根据频率比较
	public int compareFrequency(Integer tid1, Integer tid2) {
		int count1 = 0;
		try {
			T9Mapping t9mapping1 = T9MappingManager.getInstance().getMapping(tid1);
			count1 = AppState.badgeCounts.get(StringUtils.normalizePhone(t9mapping1.phone));
		} catch (Exception e) {
		}

		int count2 = 0;
		try {
			T9Mapping t9mapping2 = T9MappingManager.getInstance().getMapping(tid2);
			count2 = AppState.badgeCounts.get(StringUtils.normalizePhone(t9mapping2.phone));
		} catch (Exception e) {
		}

		//频率值大放前面
		if (count1 < count2) {
			return 1;
		} else if (count1 == count2) {
			return 0;
		} else {
			return -1;
		}
	}
}
