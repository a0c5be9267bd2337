/*
 * Uploads the contacts that ContactCacheUtils lists as not yet uploaded, for friend matching, and
 * stores the friends the server returns. It takes no arguments and does nothing unless uploads are
 * enabled, the network is available and at least one contact is pending. The exchange holds
 * ContactUploadTask.lock, shared with UploadContactListTask, and follows the same steps, except
 * that no contact detail broadcast is sent.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.List;

public class UploadLocalContactsTask extends AsyncTask<Void, Integer, Void> {

    public UploadLocalContactsTask() {
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Both checks come before the cache is read, so nothing is queried when uploads are off or
        // the network is down.
        if (UserSession.isUploadContactsEnabled() && NetworkUtil.isNetworkAvailable()) {

            List<ContactInfo> result = ContactCacheUtils.getNotUploadedContacts();
            if (result.size() > 0) {

                synchronized (ContactUploadTask.lock) {

                    PrefsStore appTransientDataStore = new PrefsStore(
                            SuperphoneApplication.getAppContext());
                    // The username prefixes the preference key and names the friend database; with
                    // no username the plain key "onlineFreindShow" is read.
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
                    // Contacts are marked uploaded as soon as the response passes this check, even
                    // when no friend is returned; ContactDao saves them only when the friend list
                    // is non-empty.
                    if (matchResult.retry && matchResult.timeoutMs == 200) {
                        // update the status of the contacts
                        ContactCacheUtils.markUploaded(result);

                        ServerDataParser parser = new ServerDataParser();
                        List<DorrerelFriend> friendList = parser
                                .parseUploadFriends(matchResult.token);
                        if (friendList.size() > 0) {
                            FriendListHelper.mergeFriends(friendList,
                                    2, "");
                            ContactCacheUtils.bindFriendIdsToList(result);
                            BroadcastSender.sendContactListType(1);

                            BroadcastSender.sendFriendListType(1);

                            // Friends are written to the database chosen by the username prefix,
                            // replacing what replaceAll replaces there, while contacts go to the
                            // default database.
                            FriendDao friendDao = new FriendDao(
                                    DatabaseManager.getInstance().getDatabase(
                                            prefsPrefix), SuperphoneApplication.getAppContext());
                            friendDao.replaceAll(friendList);
                            ContactDao contactStore = new ContactDao(
                                    DatabaseManager.getInstance().getDefaultDatabase(),
                                    SuperphoneApplication.getAppContext());
                            contactStore.saveContacts(result);
                        }
                    }

                }// end of synchronize

            }
        }

        return null;
    }

}
