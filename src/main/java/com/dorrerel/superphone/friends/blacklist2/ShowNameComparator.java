/*
 * Compares two friends by their show names with the supplied Collator. sortFriends builds one for
 * Locale.CHINA and uses this comparator as the first of its two sorting passes.
 */
package com.dorrerel.superphone.friends.blacklist2;

import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.text.Collator;
import java.util.Comparator;

final class ShowNameComparator implements Comparator {
	final Collator collator;

	ShowNameComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Raw Comparator, so elements that are not DorrerelFriend throw ClassCastException.
		return compareShowName((DorrerelFriend) arg0, (DorrerelFriend) arg1);
	}

	/**
	 * The sign follows Collator.compare: it is negative when n1 sorts first and zero when the
	 * collator treats the names as equal.
	 */
	public int compareShowName(DorrerelFriend e1, DorrerelFriend e2) {
		String n1 = e1.getShowName(true);
		String n2 = e2.getShowName(true);

		return this.collator.compare(n1, n2);
	}
}
