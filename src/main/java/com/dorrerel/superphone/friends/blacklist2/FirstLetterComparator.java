/*
 * Orders friends by the first character of firstLetter and maps '#' to '[' so that it sorts just
 * after 'Z'. An empty firstLetter throws.
 */
package com.dorrerel.superphone.friends.blacklist2;

import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.Comparator;

final class FirstLetterComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareFirstLetter((DorrerelFriend) arg0, (DorrerelFriend) arg1);
	}

	public int compareFirstLetter(DorrerelFriend e1, DorrerelFriend e2) {
		char s1 = e1.firstLetter.toCharArray()[0];
		char s2 = e2.firstLetter.toCharArray()[0];

		// '#' 排在字母之后
		if (s1 == '#')
			s1 = '[';
		if (s2 == '#') {
			s2 = '[';
		}

		// The result is the difference of the char codes. For 'A' against '#', that is 65 - 91 =
		// -26, so 'A' comes first.
		return s1 - s2;
	}
}
