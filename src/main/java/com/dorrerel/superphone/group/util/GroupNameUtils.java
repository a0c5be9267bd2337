package com.dorrerel.superphone.group.util;

import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

/**
 * The names a group member is shown under.
 */
public class GroupNameUtils {

    /** The member's name as a friend of this user, or "" when the member is no friend. */
    public static String getFriendName(GroupUserEntity member) {
        DorrerelFriend friend = GroupMemberAdapter.findFriend(member.getUserid());
        if (friend == null) {
            return "";
        }
        String name = friend.getShowName(false);
        return name == null ? "" : name;
    }

    /**
     * The first name the member has: group nickname, contact name, nickname, remark, user name; ""
     * when it has none.
     */
    public static String getNickname(GroupUserEntity member) {
        if (!StringUtils.isEmpty(member.getGnickname())) {
            return member.getGnickname();
        } else if (!StringUtils.isEmpty(member.getMappingContactShowName())) {
            return member.getMappingContactShowName();
        } else if (!StringUtils.isEmpty(member.getSnickname())) {
            return member.getSnickname();
        } else if (!StringUtils.isEmpty(member.getRemark())) {
            return member.getRemark();
        } else if (!StringUtils.isEmpty(member.getUsername())) {
            return member.getUsername();
        }
        return "";
    }

    /** The member's name, or "未知". */
    public static String getShowName(GroupUserEntity member) {
        String name = getNickname(member);
        return StringUtils.isEmpty(name) ? "未知" : name;
    }

    /** Fills what member lacks from info, and takes info's call state. */
    public static void mergeInfo(GroupUserEntity member, GroupUserEntity info) {
        if (StringUtils.isEmpty(member.getGnickname())) {
            member.setGnickname(info.getGnickname());
        }
        if (StringUtils.isEmpty(member.getSnickname())) {
            member.setSnickname(info.getSnickname());
        }
        if (StringUtils.isEmpty(member.getUsername())) {
            member.setUsername(info.getUsername());
        }
        if (StringUtils.isEmpty(member.getImageurl())) {
            member.setImageurl(info.getImageurl());
        }
        if (!StringUtils.isEmpty(info.getEntertime())) {
            member.setEntertime(info.getEntertime());
        }
        if (info.getCallstatus() != null) {
            member.setCallstatus(info.getCallstatus());
            member.setUserChatState(info.getUserChatState());
        }
    }
}
