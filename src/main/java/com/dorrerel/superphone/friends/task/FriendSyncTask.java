/*
 * Uploads one contact to match it against registered users. When the server returns matches, it
 * merges them into the friend list and links the contact, then broadcasts refreshes to the
 * contact, friend and detail screens. It starts a SyncThread to write the friends and the contact
 * to their databases. The callback then gets code 2 with whether any friend was found.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传单个联系人并匹配好友的异步任务
 */
public class FriendSyncTask extends AsyncTask<ContactInfo, Integer, DorrerelFriend> {

	/**
	 * Set on the background thread and read in onPostExecute, which runs after doInBackground
	 * returns.
	 */
	private boolean hasNewFriends = false;
	private MapCallback listener;

	public FriendSyncTask(MapCallback listener) {
		this.listener = listener;
	}

	protected DorrerelFriend doInBackground(ContactInfo... params) {

		// Only the first contact passed in is uploaded. It is wrapped in a one-element list for
		// the list-based API.
		ContactInfo contact = params[0];
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		contacts.add(contact);

		PrefsStore pref = new PrefsStore(SuperphoneApplication.getAppContext());
		String username = pref.getString("username");
		if (StringUtils.isEmpty(username)) {
			username = "";
		}
		// The online-visibility setting is stored under the username plus "onlineFreindShow" and
		// defaults to true. It is sent as 1 for visible and 0 for hidden.
		boolean onlineUserShow = pref.getBooleanOrDefault(username
				+ "onlineFreindShow", true);
		int onlineState = 0;
		if (onlineUserShow) {
			onlineState = 1;
		} else {
			onlineState = 0;
		}
		ServerApi serverApi = new ServerApi(
				SuperphoneApplication.getAppContext());
		HttpConfig ht = serverApi.matchFriends(contacts, onlineState);
		// The contact is marked uploaded only when ht.retry is true and ht.timeoutMs equals 200.
		// Any other response leaves it unmarked and reports no new friends.
		if (ht.retry && ht.timeoutMs == 200) {
			ContactCacheUtils.markUploaded(contacts);
			List<DorrerelFriend> result = new ServerDataParser()
					.parseUploadFriends(ht.token);
			if (result.size() > 0) {
				hasNewFriends = true;
				// Merged with source code 4 before the broadcasts, so screens that refresh on the
				// broadcast read the merged list.
				FriendListHelper.mergeFriends(result, 4, "");
				ContactCacheUtils.bindFriendIdsToList(contacts);
				BroadcastSender.sendContactListType(1);
				BroadcastSender.sendFriendListType(1);
				BroadcastSender.sendContactDetailType(1);
				// The database writes run on a separate thread, so this task can finish before
				// they complete.
				new SyncThread(this, result, contacts).start();
			}
		}
		// The returned friend is always null. The outcome is carried by hasNewFriends.
		return null;
	}

	@Override
	protected void onPostExecute(DorrerelFriend result) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addsuc", hasNewFriends);
		// Reports under code 2 with the key "addsuc".
		listener.onData(2, map);
	}

}
