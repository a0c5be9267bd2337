/*
 * Loads and refreshes the friend list in stages on one background thread. It waits for
 * AppState.isNotifyEnabled, loads the stored friends into AppState.friends and indexes their names
 * for T9 search. It then marks friends as loaded, broadcasts, and merges the server's friend list.
 * Next it waits for AppState.isSyncing and, if contact upload is enabled, uploads pending contacts
 * to match new friends. Finally it fills in missing areas and starts the contacts sync task, so
 * each stage depends on the flags set by other code.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.sync.ContactUploadTask;
import com.dorrerel.superphone.contacts.sync.FriendSyncTask;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新好友列表的异步任务，从服务器拉取好友列表，更新后通知界面刷新
 */
public class FriendsRefreshTask extends AsyncTask<String, Integer, Void> {
	@Override
	protected Void doInBackground(String... params) {
		// Polls every 300 ms until another part of the app sets AppState.isNotifyEnabled. An
		// interrupt does not end the wait.
		while (!AppState.isNotifyEnabled) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
		// params[0] selects the database the friends are read from.
		FriendDao friendDao = new FriendDao(DatabaseManager.getInstance().getDatabase(params[0]), SuperphoneApplication.getAppContext());
		// AppState.friends is cleared and refilled, so it holds only the stored friends until the
		// server merge below.
		AppState.friends.clear();
		AppState.friends.addAll(friendDao.listAll());

		List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
		// The loop works on a snapshot copy instead of walking AppState.friends directly.
		friends.addAll(AppState.friends);

		for (DorrerelFriend friend : friends) {
			String name = friend.getShowName(true);
			// Friends with an empty display name get no T9 entry.
			if (!StringUtils.isEmpty(name)) {
				T9MappingManager.getInstance().addFriendMatch(name, friend.username,
						friend.userId);
			}
		}

		// The flag and the broadcast come before the network call, so screens can show the stored
		// friends without waiting for the server.
		AppState.isFriendsLoaded = true;
		BroadcastSender.sendFriendListType(1);
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		// Requests the list with argument "1". It merges the list with source code 1 only when
		// ht.retry is true, ht.timeoutMs equals 200 and the list is not empty.
		HttpConfig ht = serverApi.getFriends(1 + "");
		if (ht.retry && ht.timeoutMs == 200) {
			List<DorrerelFriend> result = new ServerDataParser()
					.parseFriendList(ht.token);
			if (result.size() > 0) {
				FriendListHelper.mergeFriends(result, 1, "");
			}
		}
		// Polls every 600 ms until AppState.isSyncing is true before uploading contacts.
		while (!AppState.isSyncing) {
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
			}
		}
		if (UserSession.isUploadContactsEnabled()) {
			PrefsStore pref = new PrefsStore(SuperphoneApplication.getAppContext());
			String username = pref.getString("username");
			if (StringUtils.isEmpty(username)) {
				username = "";
			}
			// The same per-user visibility setting FriendSyncTask reads, sent as 1 or 0.
			boolean onlineUserShow = pref.getBooleanOrDefault(username
					+ "onlineFreindShow", true);
			int onlineState = 0;
			if (onlineUserShow) {
				onlineState = 1;
			} else {
				onlineState = 0;
			}
			List<ContactInfo> contacts = ContactCacheUtils.getNotUploadedContacts();
			if (contacts.size() > 0) {
				// The upload holds ContactUploadTask.lock, so it does not overlap other work that
				// takes the same lock.
				synchronized (ContactUploadTask.lock) {
					HttpConfig ht2 = new ServerApi(SuperphoneApplication.getAppContext())
							.matchFriends(contacts, onlineState);
					if (ht2.retry && ht2.timeoutMs == 200) {
						List<DorrerelFriend> result2 = new ServerDataParser()
								.parseUploadFriends(ht2.token);
						// Contacts are marked uploaded only when ht2.retry is true and
						// ht2.timeoutMs equals 200. Matches are merged with source code 2.
						ContactCacheUtils.markUploaded(contacts);
						if (result2.size() > 0) {
							FriendListHelper.mergeFriends(result2,
									2, "");
						}
					}
				}
			}
			// Sent whenever upload is enabled, even if nothing was pending or the request failed.
			BroadcastSender.sendFriendListType(1);

		}
		AppState.isRecordsLoaded = true;
		PhoneAreaQuery query = new PhoneAreaQuery();
		List<DorrerelFriend> list = new ArrayList<DorrerelFriend>();
		list.addAll(AppState.friends);
		// Only friends with an empty area get one, looked up from their username. The loop works
		// on a copy of AppState.friends.
		for (DorrerelFriend item : list) {
			if (StringUtils.isEmpty(item.area)) {
				item.area = query.queryArea(item.username);
			}
		}
		// This is the contacts.sync FriendSyncTask imported above, not the one in this package. It
		// is started last, after all the earlier stages.
		new FriendSyncTask().execute(new Void[0]);
		return null;
	}
}
