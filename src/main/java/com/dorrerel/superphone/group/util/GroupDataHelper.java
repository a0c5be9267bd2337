package com.dorrerel.superphone.group.util;

/**
 * The group chat screen's group data helper. The screen only creates one: none of its members is
 * called.
 */
public class GroupDataHelper {
}
