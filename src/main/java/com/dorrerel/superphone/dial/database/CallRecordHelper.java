package com.dorrerel.superphone.dial.database;

import android.text.TextUtils;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.List;

/**
 * Binds call records to the friend table and the contact cache of the current user.
 */
public class CallRecordHelper {

	/**
	 * Fills in name, avatar, user id, contact id and contact key of each record in place. Records
	 * without a phone are left untouched.
	 */
	public static void processRecords(List<PtopCallRecordsInfo> records) {
		if (records == null) {
			return;
		}
		FriendDao dao = new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()), SuperphoneApplication.getAppContext());
		for (int i = 0; i < records.size(); i++) {
			PtopCallRecordsInfo c = records.get(i);
			if (StringUtils.isEmpty(c.phone)) {
				continue;
			}
			DorrerelFriend friend;
			// The user id lookup is used when present; the phone lookup only when userid is empty.
			if (TextUtils.isEmpty(c.userid)) {
				friend = dao.findByPhone(c.phone);
			} else {
				friend = dao.findByUserId(c.userid);
			}
			ContactInfo contact = ContactCacheUtils.findContactByNormalizedPhone(c.phone);

			c.nickname = AppUtils.getContactDisplayName(contact, friend);
			c.headPicUrl = AppUtils.getContactAvatarUrl(contact, friend);
			if (friend != null) {
				c.userid = "" + friend.userId;
			}
			if (contact != null) {
				c.phoneContactID = contact.contactId;
				c.key = contact.getContactKey();
			}
		}
	}

	/**
	 * Binds the records again after the friend list has changed.
	 */
	public static void refreshCallRecords(List<PtopCallRecordsInfo> records) {
		processRecords(records);
	}
}
