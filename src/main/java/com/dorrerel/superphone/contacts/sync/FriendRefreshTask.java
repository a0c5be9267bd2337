/*
 * Refreshes one friend from the server. After a fixed 2000 ms pause, it requests user info for the
 * first friend passed to execute, parses the detail and merges it into the friend list under the
 * group name given to the constructor. On success, it refreshes the contact cache, broadcasts
 * contact-list, friend-list and contact-detail refreshes, and hands the merged list to
 * FriendRefreshThread to write to the databases.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

public class FriendRefreshTask extends AsyncTask<DorrerelFriend, Integer, Void> {
	private String groupName= "";
	
	
	public FriendRefreshTask(String groupName) {
		this.groupName = groupName;
	}
	
	@Override
	protected Void doInBackground(DorrerelFriend... params) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
        }
        
		DorrerelFriend dorrerelFriend = params[0];
		Long userId = dorrerelFriend.userId;
		HttpConfig httpConfig = new ServerApi(SuperphoneApplication.getAppContext()).getUserInfo(userId);
		// Nothing changes unless retry is true and timeoutMs is exactly 200, or if the detail
		// fails to parse.
		if (httpConfig.retry && httpConfig.timeoutMs == 200) {
			
			DorrerelFriend friendInfo = new ServerDataParser().parseFriendDetail(httpConfig.token);
			if (friendInfo != null) {
				// The parsed record keeps the caller's userId, username and both phone numbers, so
				// only the other fields come from the server reply.
				friendInfo.userId = dorrerelFriend.userId;
				friendInfo.username = dorrerelFriend.username;
				friendInfo.phoneNum1 = dorrerelFriend.phoneNum1;
				friendInfo.phoneNum2 = dorrerelFriend.phoneNum2;
				
				List<DorrerelFriend> friendList = new ArrayList<DorrerelFriend>();
				friendList.add(friendInfo);
				//更新缓存
				FriendListHelper.mergeFriends(friendList, 3, groupName);
				ContactCacheUtils.refreshCache();
				BroadcastSender.sendContactListType(1);
				BroadcastSender.sendFriendListType(1);
				BroadcastSender.sendContactDetailType(1);

				new FriendRefreshThread(this, friendList).start();
			}
		}
		return null;
	}
	
}
