/*
 * Uploads contacts not yet sent to the server through ServerApi.matchFriends and merges the
 * friends named in the reply into the friend list. The whole run holds the static lock, which
 * FullSyncTask also takes around its own matchFriends call, so the two uploads do not overlap. On
 * a matching reply, the contacts are marked uploaded, friends are merged, a friend-list refresh is
 * broadcast, and a FriendSyncTask is started to refresh the cache and rewrite both databases.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.List;

public class ContactUploadTask extends AsyncTask<Void, Integer, Void> {

    public static Object lock = new Object();

    @Override
    protected Void doInBackground(Void... voids) {
        synchronized (lock) {
            List<ContactInfo> contacts = ContactCacheUtils
                    .getNotUploadedContacts();
            if (contacts.size() > 0) {
            	PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
        		String username = prefsStore.getString("username");
        		if(StringUtils.isEmpty(username))
        			username = "";
        		// The visibility flag is stored per user under username plus "onlineFreindShow",
        		// or under "onlineFreindShow" alone when no username is stored, and a missing flag
        		// counts as true, so isOnline is 1 unless false was stored.
        		boolean onlineShow=true;
        		if( !prefsStore.getBooleanOrDefault(username+"onlineFreindShow", true))
        			onlineShow=false;
        		int isOnline=0;
        		if(onlineShow)
        			isOnline=1;
                        	
                HttpConfig responseInfo = new ServerApi(SuperphoneApplication.getAppContext()).matchFriends(contacts,isOnline);
                // Only retry true with timeoutMs exactly 200 counts as success; otherwise nothing
                // is marked, and the same contacts come back from getNotUploadedContacts on the
                // next run.
                if (responseInfo.retry && responseInfo.timeoutMs == 200) {
                    List<DorrerelFriend> dorrerelFriends = new ServerDataParser().parseUploadFriends(responseInfo.token);
                    ContactCacheUtils.markUploaded(contacts);
                    if (dorrerelFriends.size() > 0) {
                        FriendListHelper.mergeFriends(dorrerelFriends,
                                2, "");
                    }
                    BroadcastSender.sendFriendListType(1);
                    new FriendSyncTask().execute();
                }
            }
        }
        return null;
    }
}
