package com.dorrerel.superphone.contacts.db;

import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.text.Collator;
import java.util.Comparator;

final class ContactNameCollatorComparator implements Comparator {
    final Collator collator;

    ContactNameCollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((ContactInfo) lhs, (ContactInfo) rhs);
    }

    public int compareByName(ContactInfo left, ContactInfo right) {
        // Contacts that are null or have a null name sort before named contacts and tie with each
        // other, so such contacts are not placed by name.
        boolean leftNamed = left != null && left.contactShowName != null;
        boolean rightNamed = right != null && right.contactShowName != null;
        int compareResult = (leftNamed ? 1 : 0) - (rightNamed ? 1 : 0);
        if (leftNamed && rightNamed) {
            // The Collator supplied at construction decides the order, including its locale and
            // strength.
            compareResult = collator.compare(left.contactShowName,
                    right.contactShowName);
        }
        return compareResult;
    }

}
