/*
 * Serializable pair of a phone number and its call count, which start as an empty number and zero.
 */
package com.dorrerel.superphone.dial.entity;

import java.io.Serializable;

/**
 * 按号码记录的通话次数
 */
public class CallTimes implements Serializable {
    private static final long serialVersionUID = 1;
    public String phone = "";
    public int times = 0;
}
