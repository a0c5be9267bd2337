/*
 * Sorts FriendBirthDayEx items by birthday, earliest first. It converts each bithday string to
 * milliseconds with DateUtil.parseBirthdayMillis and compares those numbers. compare casts both
 * arguments and hands them to compareBirthday.
 */
package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.friends.entity.FriendBirthDayEx;

import java.util.Comparator;

class BirthdayComparator implements Comparator {

	final FriendActivity activity;

	BirthdayComparator(FriendActivity outer) {
		activity = outer;
	}

	public int compare(Object o1, Object o2) {
		return compareBirthday((FriendBirthDayEx) o1, (FriendBirthDayEx) o2);
	}

	public int compareBirthday(FriendBirthDayEx f1, FriendBirthDayEx f2) {
		// Both strings are parsed again in each comparison branch, so a call can parse each one
		// twice. A smaller millisecond value returns -1 and sorts first; equal values give 0.
		if (DateUtil.parseBirthdayMillis(f1.bithday) > DateUtil
				.parseBirthdayMillis(f2.bithday))
			return 1;
		else if (DateUtil.parseBirthdayMillis(f1.bithday) < DateUtil
				.parseBirthdayMillis(f2.bithday))
			return -1;
		else
			return 0;
	}
}
