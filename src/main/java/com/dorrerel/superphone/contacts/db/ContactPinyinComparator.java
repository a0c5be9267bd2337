/*
 * Orders contacts by the first character of their pinyin initial, with "#" entries moved after the
 * letters.
 */
package com.dorrerel.superphone.contacts.db;

import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.Comparator;

final class ContactPinyinComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {

		return compareByPinyinInitial((ContactInfo) lhs, (ContactInfo) rhs);
	}

	public int compareByPinyinInitial(ContactInfo left, ContactInfo right) {
		char leftc = left.contactPinyinFistLetter.toCharArray()[0];
		char rightc = right.contactPinyinFistLetter.toCharArray()[0];
		// '#' is remapped to '[', the character right after 'Z', so "#" contacts follow A to Z;
		// example: 'Z' against '#' gives 90 - 91 = -1.
		leftc = leftc == '#' ? '[' : leftc;
		rightc = rightc == '#' ? '[' : rightc;
		return leftc - rightc;
	}

}
