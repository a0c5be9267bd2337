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
        // Returns -1 when either contact or its name is null, so such contacts are not placed by
        // name.
        int compareResult = -1;
        if (left != null && left.contactShowName != null && right != null
                && right.contactShowName != null) {
            // The Collator supplied at construction decides the order, including its locale and
            // strength.
            compareResult = collator.compare(left.contactShowName,
                    right.contactShowName);
        }
        return compareResult;
    }

}
