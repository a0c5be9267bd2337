/*
 * Sorts DorrerelFriend items so the most recently added come first. It does this by comparing
 * their addFriendTimestamp values in descending order. compare casts both arguments and hands them
 * to compareAddTime.
 */
package com.dorrerel.superphone.friends.view.activity;

import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.Comparator;

class AddTimeComparator implements Comparator {

	final FriendActivity activity;

	AddTimeComparator(FriendActivity outer) {
		activity = outer;
	}

	public int compare(Object o1, Object o2) {
		return compareAddTime((DorrerelFriend) o1, (DorrerelFriend) o2);
	}

	public int compareAddTime(DorrerelFriend f1, DorrerelFriend f2) {
		// A larger timestamp returns -1 and sorts earlier. For example, stamps 200 and 100 give
		// -1, so the friend added at 200 precedes the one added at 100; equal stamps give 0.
		if (f1.addFriendTimestamp > f2.addFriendTimestamp)
			return -1;
		else if (f1.addFriendTimestamp < f2.addFriendTimestamp)
			return 1;
		else
			return 0;
	}
}
