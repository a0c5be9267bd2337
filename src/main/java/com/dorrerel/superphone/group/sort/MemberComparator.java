package com.dorrerel.superphone.group.sort;

import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.util.GroupUserComparator2;

/**
 * Orders members with the group's creator (the call's host) first, the others by sort letter and
 * name.
 */
public class MemberComparator extends GroupUserComparator2 {

    private String creatorId = "";

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId == null ? "" : creatorId;
    }

    @Override
    public int compare(GroupUserEntity lhs, GroupUserEntity rhs) {
        boolean l = creatorId.length() > 0 && creatorId.equals(lhs.getUserid());
        boolean r = creatorId.length() > 0 && creatorId.equals(rhs.getUserid());
        if (l != r) {
            return l ? -1 : 1;
        }
        return super.compare(lhs, rhs);
    }
}
