/*
 * Runs a full sync with the server and reports back through the callback. It fetches the whole
 * friend list with getFriends("0") and merges it. When UserSession allows contact upload, it sends
 * contacts not yet uploaded through matchFriends under ContactUploadTask.lock and merges the
 * friends named in the reply. It then broadcasts a contact-list refresh, starts FullSyncThread to
 * write contacts and friends to the databases, and passes code 3 to the callback in onPostExecute.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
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
import com.dorrerel.superphone.more.share.UserSession;

import java.util.List;

public class FullSyncTask extends AsyncTask<Void, Integer, Void> {
	private MapCallback callback;

	public FullSyncTask(MapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 拉取服务器所有微话联系人
		HttpConfig responseInfo = new ServerApi(SuperphoneApplication.getAppContext()).getFriends("0");

		if (responseInfo.retry && responseInfo.timeoutMs == 200) {
			List<DorrerelFriend> dorrerelFriends = new ServerDataParser().parseFriendList(responseInfo.token);
			// An empty or failed fetch leaves the friend list and the cache as they were.
			if (dorrerelFriends.size() > 0) {
				FriendListHelper.mergeFriends(dorrerelFriends, 1, "");
				ContactCacheUtils.refreshCache();
			}
		}

		// 批量上传联系人
		if (UserSession.isUploadContactsEnabled()) {
			List<ContactInfo> contacts = ContactCacheUtils.getNotUploadedContacts();
			if (contacts.size() > 0) {
				synchronized (ContactUploadTask.lock) {

					PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
					String username = prefsStore.getString("username");
					if (StringUtils.isEmpty(username))
						username = "";
					boolean onlineShow = true;
					if (!prefsStore.getBooleanOrDefault(username + "onlineFreindShow", true))
						onlineShow = false;
					int isOnline = 0;
					if (onlineShow)
						isOnline = 1;

					HttpConfig httpConfig = new ServerApi(SuperphoneApplication.getAppContext()).matchFriends(contacts,isOnline);
					if (httpConfig.retry && httpConfig.timeoutMs == 200) {
						// Unlike ContactUploadTask, contacts are marked before parsing, and
						// matched friend ids are then bound back onto the uploaded contacts.
						ContactCacheUtils.markUploaded(contacts);
						List<DorrerelFriend> dorrerelFriends = new ServerDataParser().parseUploadFriends(httpConfig.token);
						if (dorrerelFriends.size() > 0) {
							FriendListHelper.mergeFriends(dorrerelFriends, 2, "");
							ContactCacheUtils.bindFriendIdsToList(contacts);
						}
					}
				}
			}
		}
		BroadcastSender.sendContactListType(1);
		// 将ContactsCache中的数据持久化存起来
		new FullSyncThread(this).start();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The callback fires when this task ends, while FullSyncThread may still be writing.
		callback.onData(3, null);
	}
}
