/*
 * Refreshes display data on every shared call record in the background, then reports completion
 * through the callback in onPostExecute. For each record with a phone, it looks up a friend and a
 * cached contact. The friend is found by user id when one is set, otherwise by phone. Nickname and
 * avatar are derived from these two, and the friend's user id and the contact's id and key are
 * copied onto the record. Records still without an address get one from PhoneAreaQuery, which is
 * also written to the database.
 */
package com.dorrerel.superphone.dial.network;

import android.text.TextUtils;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

public class CallRecordSyncTask extends AsyncTask<Void, Integer, Void> {
	private MapCallback callback;

	public CallRecordSyncTask(MapCallback c) {

		this.callback = c;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if (AppState.callRecords != null) {
			PtopCallRecordsInfo c;
			PhoneAreaQuery pa = new PhoneAreaQuery();
			FriendDao dao = new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()), SuperphoneApplication.getAppContext());
			CallRecordDao callRecordsDao = null;
			for (int i = 0; i < AppState.callRecords.size(); i++) {
				c = AppState.callRecords.get(i);

				// Records with an empty phone are left untouched.
				if (!StringUtils.isEmpty(c.phone)) {
					DorrerelFriend friend = null;
					if (TextUtils.isEmpty(c.userid)) {
						friend = dao.findByPhone(c.phone);
					} else {
						friend = dao.findByUserId(c.userid);
					}
					ContactInfo contact = ContactCacheUtils.findContactByNormalizedPhone(c.phone);

					// nickname and headPicUrl are reassigned even when neither a friend nor a
					// contact is found, using whatever the AppUtils helpers return for that case.
					c.nickname = AppUtils.getContactDisplayName(contact, friend);
					c.headPicUrl = AppUtils.getContactAvatarUrl(contact, friend);
					if (friend != null) {
						c.userid = "" + friend.userId;
					}
					if (contact != null) {
						c.phoneContactID = contact.contactId;
						c.key = contact.getContactKey();
					}

					if (StringUtils.isEmpty(c.address)) {
						String area = pa.queryArea(c.phone);
						c.address = area;
						// The CallRecordDao is opened only when the first record needs an address,
						// and is then reused for the rest of the loop.
						if (callRecordsDao == null) {
							callRecordsDao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()), SuperphoneApplication.getAppContext());
						}
						callRecordsDao.updateAddress(c);
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Completion is signalled with code 1 and no data.
		callback.onData(1, null);
		super.onPostExecute(result);
	}
}
