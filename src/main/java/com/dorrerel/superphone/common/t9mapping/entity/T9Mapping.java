/*
 * Holds one entry of the T9 search index: the indexed text and phone, plus either a contact key
 * with a phone position or a friend user id, from which getArea looks up the display area.
 */
package com.dorrerel.superphone.common.t9mapping.entity;

import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

import java.io.Serializable;

public class T9Mapping implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Identifier given by T9MappingManager; it keys the entry both in the manager's map and in the
     * search index.
     */
    public int tid = 0;
    /**
     * Set to 1, 2, 3 or 4 by addContactMatch, addPhoneMatch, addNameMatch and addFriendMatch
     * respectively.
     */
    public int type = 0;
    public int phoneOrder = 0;
    public String content = "";
    public String phone = "";
    public long userid = 0;
    public String contactKey = "";
    public  String pingYingAll="";
    public int[] pinYinMatchPos;
    public int[] hanZiMatchPos;
    public int[] phoneMatchPos;
    public String area;
    public String headUrl;
    public String t9Phone;
    public boolean v;
    public String getArea() {
        String area = "";
        // type 4 marks a friend entry
        if (type == 4) {
            area = FriendListHelper.getFriendArea(this.userid);
        } else {
            // phoneOrder indexes the contact's phone list. An out-of-range index or a contact no
            // longer cached leaves the area empty.
            ContactInfo info = ContactCacheUtils.findByContactKey(this.contactKey);
            if (info != null && info.phoneList != null
                    && info.phoneList.size() > this.phoneOrder) {  
                area = info.phoneList.get(this.phoneOrder).area;
            }
        }
        return area;
    }
}
