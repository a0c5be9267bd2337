/*
 * Holds one contact in memory: id, type, group ids, star flag, ring and photo, display name with
 * its pinyin initial, and item lists for phones, emails, IMs, addresses and companies. Most
 * phone-based methods iterate phoneList directly and fail when it is null, so it must be set
 * before they run; toString and the two comparison methods are the exceptions. The friend checks
 * scan phone items for a positive dorrerelFriendId and look that id up through FriendListHelper.
 * The comparison methods first require both display names to be non-null and equal, then compare
 * phone contents.
 */
package com.dorrerel.superphone.contacts.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactInfo implements Parcelable, Serializable, Cloneable {

	@Override
	public ContactInfo clone() {
		// Object.clone gives a shallow copy: the lists, items and highlight builders are shared
		// between original and copy, so changing a list in one changes it in the other. Since the
		// class is Cloneable the catch path does not occur; if it did, null would be returned.
		Object o = null;
		try {
			o = super.clone();// Object 中的clone()识别出你要复制的是哪一个对象。
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return (ContactInfo) o;
	}

	private static final long serialVersionUID = 1L;

	public long contactId = 0;
	public int contactType = 1;// 联系人分类
	/**
	 * Starts as an empty list, while the item lists below start null.
	 */
	public List<Long> groupIds = new ArrayList<Long>();
	public int starred = 0;
	public String ringUrl = "";

	public List<ContactItemInfo> phoneList = null;

	public String contactShowName = "";
	// 首字母
	public String contactPinyinFistLetter = "";
	public long contactAddTimestamp = 0;
	public int ifHasUploaded = 0;
	public String photoUri = "";

	public List<ContactItemInfo> emailList = null;
	public List<ContactItemInfo> imList = null;
	public List<ContactItemInfo> addressList = null;
	public List<ContactItemInfo> companys = null;

	/**
	 * Contact's nickname
	 **/
	public ContactItemInfo nickname = null;
	public ContactItemInfo birthday = null;
	public ContactItemInfo note = null;
	/**
	 * Transient, so serialization skips both highlight builders and a deserialized contact has
	 * them null.
	 */
	public transient SpannableStringBuilder hightLightname = null;
	public transient SpannableStringBuilder hightLightphone = null;
	public int version = 0;
	public String sendGroupCurNumber = "";
	public String needSendSmsNumber = "";
	public String singleSelectNumber = "";

	public ContactInfo() {
		super();
	}

	/**
	 * Joins the type digits and the id digits as text, e.g. type 1 and id 25 give "125".
	 */
	public String getContactKey() {
		return String.valueOf(contactType) + contactId;
	}

	public void resetHightLight() {
		hightLightname = null;
		hightLightphone = null;
	}

	/**
	 * Matches an item whose content equals phoneNum, or phoneNum prefixed with "+86" or "0086";
	 * for example "123" finds a stored "+86123", but "+86123" does not find a stored "123".
	 * Returns the first match in list order, or null; phoneNum must not be null.
	 */
	public ContactItemInfo getContactItemInfoByPhoneNum(String phoneNum) {
		for (ContactItemInfo ftmp : phoneList) {
			if (phoneNum.equals(ftmp.content)
					|| ("+86" + phoneNum).equals(ftmp.content)
					|| ("0086" + phoneNum).equals(ftmp.content))
				return ftmp;
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public String toString() {
		String description = contactShowName + " 首字母:" + contactPinyinFistLetter
				+ " 类型:" + contactType + " 收藏:" + starred + " 头像地址1: 大头像地址:"
				+ photoUri;
		if (phoneList != null) {
			for (ContactItemInfo ftmp : phoneList) {
				description += " " + ftmp.toString();
			}
		}

		return description;
	}

	/**
	 * True when any phone item carries a positive dorrerelFriendId. Needs phoneList to be set.
	 */
	public boolean isV() {
		boolean retBool = false;
		for (ContactItemInfo ftmp : phoneList) {
			if (ftmp.dorrerelFriendId > 0) {
				retBool = true;
				break;
			}
		}
		return retBool;
	}

	/**
	 * Returns false if either name or phone list is missing, names differ or list sizes differ.
	 * Then compares by position, skipping any position where either item or its content is null,
	 * and fails on the first differing content, so ["1","2"] against ["2","1"] gives false.
	 */
	public boolean compareEqualOther(ContactInfo contactInfo2) {
		boolean retBool = false;
		if (contactInfo2 == null || contactInfo2.contactShowName == null
				|| this.contactShowName == null
				|| !this.contactShowName.equals(contactInfo2.contactShowName)
				|| this.phoneList == null || contactInfo2.phoneList == null
				|| this.phoneList.size() != contactInfo2.phoneList.size()) {
			return retBool;
		}

		// 只比较双方都有内容的号码
		for (int i = 0; i < this.phoneList.size(); i++) {
			if (this.phoneList.get(i) != null
					&& contactInfo2.phoneList.get(i) != null
					&& this.phoneList.get(i).content != null
					&& contactInfo2.phoneList.get(i).content != null
					&& !this.phoneList.get(i).content
							.equals(contactInfo2.phoneList.get(i).content)) {
				return retBool;
			}
		}

		return true;
	}

	/**
	 * 
	 * @param otherContactInfo
	 * @return 1: 自身包含
	 * @return 0: 无法比较 -1: 对方包含自身
	 */
	public int ifPhoneContains(ContactInfo otherContactInfo) {
		// Checks that every number in the shorter list occurs, with non-empty content, somewhere
		// in the other list; equal sizes take the first branch. Example: this ["1","2","3"] and
		// other ["2","3"] give 1, this ["1"] and other ["1","2"] give -1, and ["1","2"] against
		// ["2","1"] gives 1. An empty shorter list passes, so both lists empty give 1, and an
		// empty number in the shorter list always gives 0.
		int retPosition = 0;
		if (otherContactInfo == null || otherContactInfo.phoneList == null
				|| phoneList == null
				|| otherContactInfo.contactShowName == null
				|| this.contactShowName == null
				|| !this.contactShowName.equals(otherContactInfo.contactShowName)) {
			return retPosition;
		}

		// 自身号码多
		if (phoneList.size() >= otherContactInfo.phoneList.size()) {
			for (ContactItemInfo curOtherInfo : otherContactInfo.phoneList) {
				boolean ifPhoneNumEqual = false;
				for (ContactItemInfo curMyInfo : phoneList) {
					if (!StringUtils.isEmpty(curMyInfo.content)
							&& !StringUtils.isEmpty(curOtherInfo.content)) {
						if (curMyInfo.content.equals(curOtherInfo.content)) {
							ifPhoneNumEqual = true;
						}
					}
				}
				if (!ifPhoneNumEqual) {// 遍历中只要有一个匹配失败就返回0
					retPosition = 0;
					return retPosition;
				}
			}

			retPosition = 1;

		} else {// 对方号码多
			for (ContactItemInfo curMyInfo : phoneList) {
				boolean ifPhoneNumEqual = false;
				for (ContactItemInfo curOtherInfo : otherContactInfo.phoneList) {
					if (!StringUtils.isEmpty(curOtherInfo.content)
							&& !StringUtils.isEmpty(curMyInfo.content)) {
						if (curOtherInfo.content.equals(curMyInfo.content)) {
							ifPhoneNumEqual = true;
						}
					}
				}
				if (!ifPhoneNumEqual) {// 遍历中只要有一个匹配失败就返回0
					retPosition = 0;
					return retPosition;
				}
			}

			retPosition = -1;

		}

		return retPosition;
	}

	/**
	 * Returns the vip value of the first phone item whose positive friend id FriendListHelper
	 * resolves; ids it cannot find are skipped, and 0 is returned when none resolve.
	 */
	public int getVip() {
		int vip = 0;
		for (ContactItemInfo itemInfo : phoneList) {
			if (itemInfo.dorrerelFriendId <= 0)
				continue;

			DorrerelFriend friend = FriendListHelper
					.findFriendById(itemInfo.dorrerelFriendId);
			if (friend != null) {
				vip = friend.vip;
				break;
			}
		}

		return vip;
	}

	/**
	 * Unlike getVip it keeps scanning past friends whose vip is not 1: if the first friend has vip
	 * 0 and a later one vip 1, getVip returns 0 but this returns true.
	 */
	public boolean isVip() {
		boolean isReal = false;
		for (ContactItemInfo itemInfo : phoneList) {
			if (itemInfo.dorrerelFriendId <= 0)
				continue;

			DorrerelFriend friend = FriendListHelper
					.findFriendById(itemInfo.dorrerelFriendId);
			if (friend != null && friend.vip == 1) {
				isReal = true;
				break;
			}
		}

		return isReal;
	}

	/**
	 * Only the first item with a positive friend id is asked, and its online state is returned
	 * even if later items' friends are online; false when no item has such an id.
	 */
	public boolean ifOnline() {
		boolean isOnline = false;
		for (ContactItemInfo itemInfo : phoneList) {
			if (itemInfo.dorrerelFriendId > 0) {
				return FriendListHelper.isFriendOnline(itemInfo.dorrerelFriendId);
			}
		}
		return isOnline;
	}

}
