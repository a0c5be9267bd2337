/*
 * Installs a new friend list into shared app state, then runs the follow-up syncing in a fixed
 * order. It waits for AppState.isNotifyEnabled, replaces AppState.friends, registers T9 matches,
 * marks friends loaded and broadcasts. It then waits for AppState.isSyncing, optionally uploads
 * contacts not yet uploaded and merges the matches, marks records loaded, fills in missing areas
 * and starts FriendSyncTask. The task only moves forward once other code sets those two flags.
 */
package com.dorrerel.superphone.friends.task;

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
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.List;

public class FriendSyncTask2 extends AsyncTask<List<DorrerelFriend>, Integer, Void> {
    @Override
    protected Void doInBackground(List<DorrerelFriend>... params) {
        // Polls every 300 ms. An interrupt is swallowed, so only the flag ends the wait.
        while (!AppState.isNotifyEnabled) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {

            }
        }

        AppState.friends.clear();
        AppState.friends.addAll(params[0]);

        // Friends whose display name is empty get no T9 entry; each other friend is matched by
        // name with its username and userId.
        for (DorrerelFriend friend : AppState.friends) {
            final String name = friend.getShowName(true);
            if (!StringUtils.isEmpty(name)) {
                T9MappingManager.getInstance().addFriendMatch(name,
                        friend.username, friend.userId
                );
            }
        }

        AppState.isFriendsLoaded = true;
        BroadcastSender.sendFriendListType(1);

        // Same polling pattern, every 600 ms, until isSyncing becomes true.
        while (!AppState.isSyncing) {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {

            }
        }

        if (UserSession.isUploadContactsEnabled()) {
            final PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
            String username = store.getString("username");
            username = StringUtils.isEmpty(username) ? "" : username;
            // The preference key is the username plus "onlineFreindShow", for example
            // "u1onlineFreindShow". An unset value counts as true and is sent as 1; false is sent
            // as 0.
            final int preFriendShow = store.getBooleanOrDefault(username + "onlineFreindShow", true) ? 1 : 0;

            final List<ContactInfo> contactList = ContactCacheUtils.getNotUploadedContacts();
            if (contactList.size() > 0) {
                // Holding ContactUploadTask.lock keeps this upload from running alongside other
                // code that takes the same lock.
                synchronized (ContactUploadTask.lock) {
                    HttpConfig httpConfig = new ServerApi(SuperphoneApplication.getAppContext())
                            .matchFriends(contactList, preFriendShow);
                    if (httpConfig.retry.booleanValue() && httpConfig.timeoutMs == 200) {
                        ServerDataParser parser = new ServerDataParser();
                        List<DorrerelFriend> friendList = parser.parseUploadFriends(httpConfig.token);
                        // Contacts are marked uploaded once the request passes, even when no
                        // friends come back. A failed request leaves them unmarked.
                        ContactCacheUtils.markUploaded(contactList);

                        if (friendList.size() > 0) {
                            FriendListHelper.mergeFriends(friendList, 2, "");
                        }
                    }
                }
            }
            BroadcastSender.sendFriendListType(1);
        }

        AppState.isRecordsLoaded = true;

        final PhoneAreaQuery phoneAreaQuery = new PhoneAreaQuery();
        List<DorrerelFriend> friendList = new ArrayList<>();
        friendList.addAll(AppState.friends);
        // Loops over a copy of the list, but the area is set on the shared friend objects, so
        // AppState.friends sees the new values. The area is looked up from the username.
        for (DorrerelFriend dorrerelFriend : friendList) {
            if (StringUtils.isEmpty(dorrerelFriend.area)) {
                dorrerelFriend.area = phoneAreaQuery.queryArea(dorrerelFriend.username);
            }
        }

        new FriendSyncTask().execute();

        return null;
    }
}
