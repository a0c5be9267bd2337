/*
 * Serializable friend record that mixes profile data with a link to a local contact. getShowName
 * and getBirthday both look up the mapped contact through ContactCacheUtils, and each picks
 * between the friend's own value and the contact's in a fixed order. The two
 * SpannableStringBuilder fields are display state only, and resetHightLight clears them.
 */
package com.dorrerel.superphone.friends.entity;

import android.text.SpannableStringBuilder;

import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.io.Serializable;

public class DorrerelFriend implements Serializable {
    private static final long serialVersionUID = 1L;
    public String username = "";
    public String phoneNum1 = "";
    public String phoneNum2 = "";
    public String phoneNum3 = "";
    public long userId = 0l;
    public long addFriendTimestamp = 0l;
    public int isNew = 0;
    public String nickname = "";
    public String headPicUrl = "";
    public String smallHeadPicUrl = "";
    public String signature = "";
    public int sex = 0;
    public String area = "";
    public String birthday = "";
    public String constellation = "";
    public String mappingContactShowName = "";
    public ContactInfo mappingC = null;
    public String firstLetter = "";
    public SpannableStringBuilder hightShowName = null;
    public SpannableStringBuilder hightPhoneNumber = null;
    public String remark = "";
    /**
     * Online state is a string, and ifOnline treats only the exact value "1" as online, so a new
     * instance counts as online until this is set.
     */
    public String isOnline = "1";
    public int vip = 0;
    public int islunar = 0; // 0 : 阳历 1 : 农历
    public int friendType = 0;

    public String country = "";

    public DorrerelFriend() {
    }

    public void resetHightLight() {
        this.hightShowName = null;
        this.hightPhoneNumber = null;
    }

    /**
     * Builds a fresh FriendBirthDayEx on every call. The friend's own birthday wins and keeps the
     * friend's lunar flag. Otherwise the mapped contact's birthday is used and always marked solar
     * (0). If neither is set, bithday stays the empty string.
     */
    public FriendBirthDayEx getBirthday() {
        FriendBirthDayEx fb = new FriendBirthDayEx();
        fb.userid = this.userId;
        ContactInfo c = ContactCacheUtils.getMappingContact(this);
        if (!StringUtils.isEmpty(this.birthday)) {
            fb.bithday = this.birthday;
            fb.islunar = this.islunar;
        } else if (c != null && c.birthday != null && !StringUtils.isEmpty(c.birthday.content)) {
            fb.bithday = c.birthday.content;
            fb.islunar = 0;
        }

        return fb;
    }

    public boolean ifOnline() {
        return this.isOnline.equals("1");
    }

    /**
     * Returns the first non-empty value of mapped contact name, nickname and remark, and falls
     * back to username even if that is empty. With reload true it first refreshes
     * mappingContactShowName from the contact cache, but keeps the old name when no contact is
     * mapped. Example: no mapped name, nickname "Bo" and remark "B" gives "Bo".
     */
    public String getShowName(boolean reload) {
        if (reload) {
            ContactInfo mappingC1 = ContactCacheUtils.getMappingContact(this);
            if (mappingC1 != null) {
                this.mappingContactShowName = mappingC1.contactShowName;
            }
        }

        if (!StringUtils.isEmpty(this.mappingContactShowName))
            return this.mappingContactShowName;
        else if (!StringUtils.isEmpty(this.nickname))
            return this.nickname;
        else if (!StringUtils.isEmpty(this.remark))
            return this.remark;
        else
            return this.username;
    }

}
