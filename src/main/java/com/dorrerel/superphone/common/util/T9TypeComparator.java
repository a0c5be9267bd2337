/*
 * Orders T9 mapping ids by the type field of their mappings, lowest first, e.g. types 1 and 3 give
 * -1. Unlike the count comparators, lookup failures here are not caught and propagate out of the
 * sort.
 */
package com.dorrerel.superphone.common.util;

import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;

import java.util.Comparator;

/**
 * 拨号 类型比较器
 *
 */

final class T9TypeComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareType((Integer) object1, (Integer) object2);
	}

	//按 type 值比较
	public int compareType(Integer tid1, Integer tid2) {
		T9Mapping t9mapping1 = T9MappingManager.getInstance().getMapping(tid1);
		T9Mapping t9mapping2 = T9MappingManager.getInstance().getMapping(tid2);

		//值大放后面
		if (t9mapping1.type < t9mapping2.type) {
			return -1;
		} else if (t9mapping1.type == t9mapping2.type) {
			return 0;
		} else {
			return 1;
		}
	}
}
