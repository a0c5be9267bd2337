package com.dorrerel.superphone.friends.entity;

import java.io.Serializable;

/**
 * Birthday data returned by DorrerelFriend.getBirthday; islunar 1 means a lunar date.
 */
public class FriendBirthDayEx implements Serializable {
    private static final long serialVersionUID = 1L;
    public long userid = 0l;
    public String showName = "";
    public String bithday = "";
    public int islunar = 0;
}
