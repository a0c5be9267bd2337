/*
 * Compares contacts by show name using the Collator passed in, placing null contacts and null
 * names first.
 */
package com.dorrerel.superphone.contacts.db;

import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.text.Collator;
import java.util.Comparator;

final class ContactNameComparator implements Comparator {
	final Collator collator;

	ContactNameComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByName((ContactInfo) lhs, (ContactInfo) rhs);
	}

	public int compareByName(ContactInfo left, ContactInfo right) {
		// A null contact or name sorts before a named one; two such entries compare as equal.
		int compareResult = (left == null || left.contactShowName == null)
				? ((right == null || right.contactShowName == null) ? 0 : -1) : 1;
		// The collator decides only when both names exist, so the order of named contacts follows
		// whatever locale and strength the caller's Collator has.
		if (left != null && left.contactShowName != null && right != null
				&& right.contactShowName != null) {
			compareResult = collator.compare(left.contactShowName,
					right.contactShowName);
		}

		return compareResult;
	}

}
