/*
 * Orders contacts by the first character of contactPinyinFistLetter, the same rule
 * ContactPinyinComparator applies.
 */
package com.dorrerel.superphone.contacts.db;

import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.Comparator;

final class ContactPinyinInitialComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPinyinInitial((ContactInfo) lhs, (ContactInfo) rhs);
    }

    public int compareByPinyinInitial(ContactInfo left, ContactInfo right) {
        char leftc = left.contactPinyinFistLetter.toCharArray()[0];
        char rightc = right.contactPinyinFistLetter.toCharArray()[0];
        leftc = leftc == '#' ? '[' : leftc;
        rightc = rightc == '#' ? '[' : rightc;
        // Subtracting two chars cannot overflow because both widen to int within 0 to 65535; the
        // sign alone gives the order, e.g. 'A' against 'C' gives -2.
        return leftc - rightc;
    }

}
