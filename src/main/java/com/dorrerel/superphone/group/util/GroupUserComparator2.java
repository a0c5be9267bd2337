package com.dorrerel.superphone.group.util;

import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.util.Comparator;

/**
 * Orders members by sort letter (A to Z, "#" last), then by name. A member without a sort letter
 * gets the first letter of its name.
 */
public class GroupUserComparator2 implements Comparator<GroupUserEntity> {

    static String letterOf(GroupUserEntity user) {
        String letter = user.getSortLetters();
        if (letter == null || letter.length() == 0) {
            letter = PinyinInitial.firstLetter(GroupNameUtils.getNickname(user));
            user.setSortLetters(letter);
        }
        return letter;
    }

    @Override
    public int compare(GroupUserEntity lhs, GroupUserEntity rhs) {
        String l = letterOf(lhs);
        String r = letterOf(rhs);
        if (!l.equals(r)) {
            if ("#".equals(l)) {
                return 1;
            }
            if ("#".equals(r)) {
                return -1;
            }
            return l.compareTo(r);
        }
        return GroupNameUtils.getNickname(lhs).compareTo(GroupNameUtils.getNickname(rhs));
    }
}
