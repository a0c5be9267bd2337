/*
 * Serializable plain data record whose public fields all start at 0 or an empty string, so a
 * freshly built instance holds no nulls; it has no behaviour of its own.
 */
package com.dorrerel.superphone.friends.entity;

import java.io.Serializable;

public class BlacklistItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public int _id = 0;
    public String userId = "";
    public String name = "";
    public String mobile = "";
    public String imageurl = "";
    public String imageurl_large = "";
    public String online = "";
    public String mobile_format1 = "";
    public String mobile_format2 = "";
    public String remark = "";
    public String islunar = "";
    public String birthday = "";
    public String sign = "";
    public String addtime = "";
}
