/*
 * Sends a contact list supplied by the caller to the server for friend matching and stores the
 * friends it returns. The whole exchange runs under ContactUploadTask.lock, the same lock
 * UploadLocalContactsTask takes, so the two never upload at the same time. After a response that
 * passes the retry and timeoutMs check, the contacts are marked uploaded. Only when friends come
 * back are they merged, bound to the contacts, broadcast and saved with the contacts.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.List;

public class UploadContactListTask extends AsyncTask<List<ContactInfo>, Integer, Void> {

    public UploadContactListTask() {
    }

    @Override
    protected Void doInBackground(List<ContactInfo>... params) {
        // Only the first argument is read, and it must be a non-null list; an empty list skips the
        // upload.
        List<ContactInfo> result = params[0];

        if (UserSession.isUploadContactsEnabled() && result.size() > 0) {

            synchronized (ContactUploadTask.lock) {

                PrefsStore appTransientDataStore = new PrefsStore(
                        SuperphoneApplication.getAppContext());
                // The username prefixes the preference key and names the friend database. With no
                // username the plain key "onlineFreindShow" is read; for user u1 it is
                // "u1onlineFreindShow".
                String prefsPrefix = appTransientDataStore.getString("username");
                if (StringUtils.isEmpty(prefsPrefix)) {
                    prefsPrefix = "";
                }

                boolean onlinePrefValue = appTransientDataStore
                        .getBooleanOrDefault(prefsPrefix + "onlineFreindShow", true);
                // The preference defaults to true, so an unset value is sent as 1.
                int onlineFriendShow = onlinePrefValue ? 1 : 0;
                ServerApi api = new ServerApi(SuperphoneApplication.getAppContext());
                HttpConfig matchResult = api.matchFriends(result, onlineFriendShow);
                // markUploaded runs before friends are parsed, so the contacts count as uploaded
                // even when no friend comes back. ContactDao saves them only when the friend list
                // is non-empty.
                if (matchResult.retry && matchResult.timeoutMs == 200) {
                    // update the status of the contacts
                    ContactCacheUtils.markUploaded(result);

                    ServerDataParser parser = new ServerDataParser();
                    List<DorrerelFriend> friendList = parser.parseUploadFriends(matchResult.token);
                    if (friendList.size() > 0) {
                        FriendListHelper.mergeFriends(friendList,
                                2, "");
                        ContactCacheUtils.bindFriendIdsToList(result);
                        BroadcastSender.sendContactListType(1);
                        BroadcastSender.sendFriendListType(1);
                        BroadcastSender.sendContactDetailType(1);
                        // Friends go to the user's database, chosen by the username prefix, while
                        // contacts go to the default database.
                        FriendDao friendDao = new FriendDao(
                                DatabaseManager.getInstance().getDatabase(prefsPrefix),
                                SuperphoneApplication.getAppContext());
                        friendDao.replaceAll(friendList);

                        ContactDao contactStore = new ContactDao(
                                DatabaseManager.getInstance().getDefaultDatabase(),
                                SuperphoneApplication.getAppContext());
                        contactStore.saveContacts(result);
                    }
                }

            }// end of synchronize

        }

        return null;
    }

}
