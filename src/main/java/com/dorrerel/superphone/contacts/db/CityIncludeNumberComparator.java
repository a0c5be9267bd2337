/*
 * Orders CityInfo objects by includeNumber from largest to smallest.
 */
package com.dorrerel.superphone.contacts.db;

import com.dorrerel.superphone.contacts.entity.CityInfo;

import java.util.Comparator;

final class CityIncludeNumberComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByIncludeNumber((CityInfo) lhs,
                (CityInfo) rhs);
    }

    public int compareByIncludeNumber(CityInfo left, CityInfo right) {
        int leftValue = left.includeNumber;
        int rightValue = right.includeNumber;

        // Comparing with == and > instead of subtracting avoids int overflow; example: left 5,
        // right 3 returns -1, so 5 sorts first.
        if (rightValue == leftValue)
            return 0;
        else
            return rightValue > leftValue ? 1 : -1;
    }
}
