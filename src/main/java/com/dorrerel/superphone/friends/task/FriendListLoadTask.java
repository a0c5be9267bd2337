/*
 * Loads the account's friends from the server and, when any arrive, rebuilds the friend list and
 * the state tied to it. Under syncLock it requests friends with "0". A non-empty parsed list
 * replaces the friend list and rebinds contact friend ids, then call records are refreshed,
 * contact list type 1 is broadcast and a ContactRefreshThread is started. onPostExecute reports
 * code 2 whatever happened.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.dial.database.CallRecordHelper;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.List;

// 拉取用户的好友并合并到好友列表，然后发送广播

public class FriendListLoadTask extends AsyncTask<Void, Integer, Void> {
    private MapCallback resultCallback;
    /**
     * Static, so overlapping runs of this task wait for each other instead of clearing and merging
     * the list at the same time.
     */
    public static Object syncLock = new Object();

    /**
     * @param resultCallback 结果回调方法
     */
    public FriendListLoadTask(MapCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        synchronized (syncLock) {
            HttpConfig httpConfig = new ServerApi(SuperphoneApplication.getAppContext())
                    .getFriends("0");

            if (!httpConfig.retry.booleanValue() || httpConfig.timeoutMs != 200) {
                return null;
            }

            ServerDataParser parser = new ServerDataParser();
            List<DorrerelFriend> friendList = parser.parseFriendList(httpConfig.token);
            // An empty list leaves the current friends untouched, because the list is cleared only
            // inside this branch.
            if (friendList.size() > 0) {
                FriendListHelper.clearFriends();
                FriendListHelper.mergeFriends(friendList, 1, "");

                ContactCacheUtils.bindDorrerelFriendIds();
                ContactCacheUtils.clearStaleFriendIds();
                CallRecordHelper.refreshCallRecords(AppState.callRecords);
                BroadcastSender.sendContactListType(1);

                // The thread runs outside syncLock; only its start happens while the lock is held.
                new ContactRefreshThread(this).start();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        resultCallback.onData(2, null);
    }
}
