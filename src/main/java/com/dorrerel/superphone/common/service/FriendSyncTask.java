/*
 * Merges the friend returned by the background work, or null, into the current user's friend
 * database after a call. For incoming calls, the other party is inserted or updated with
 * friendType 1; when no friend came back, a stub built from the call's user id and phone is stored
 * instead. For outgoing calls, a returned friend also fills a missing user id. With no friend and
 * no user id, the number is dialed normally if the auto contacts flag is set. Whenever a friend is
 * returned, its avatar URL is copied to the call record and an update is broadcast.
 */
package com.dorrerel.superphone.common.service;

import android.text.TextUtils;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

class FriendSyncTask extends AsyncTaskBase<Void, DorrerelFriend> {

    final VHuaCallingService service;

    FriendSyncTask(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    protected void onPostExecute(DorrerelFriend friend) {
        // The database is opened by the logged-in username, so entries go into the current
        // account.
        FriendDao dao = new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()), service);
        if (service.isCalled) {
            if (friend == null) {
                if (!dao.existsByUserId(service.callRecord.userid)) {
                    DorrerelFriend friend2 = new DorrerelFriend();
                    // Long.parseLong throws if the record's userid is empty or not numeric.
                    friend2.userId = Long.parseLong(service.callRecord.userid);
                    friend2.phoneNum1 = service.callRecord.phone;
                    friend2.friendType = 1;
                    dao.insert(friend2);
                }
            } else {
                if (!dao.existsByUserId(service.callRecord.userid)) {
                    friend.friendType = 1;
                    dao.insert(friend);
                } else {
                    // An existing stranger entry is promoted to type 1. Otherwise the fetched
                    // friendType is written unchanged.
                    if (dao.isStranger(service.callRecord.userid)) {
                        friend.friendType = 1;
                    }
                    dao.update(friend);
                }
                service.callRecord.headPicUrl = friend.smallHeadPicUrl;
                BroadcastSender.sendCallingContactInfoUpdated();
            }
        } else {
            if (friend == null) {
                // The ordinary dial fallback runs only for numbers with no user id when the auto
                // contacts flag is set; postStateUpdate(1) then advances the call state.
                if (TextUtils.isEmpty(service.callRecord.userid) && new PrefsStore(SuperphoneApplication.getAppContext()).getBoolean("upload_auto_contacts_flag")) {
                    IntentLauncher.dialNumber(service, service.callRecord.phone);
                    service.postStateUpdate(1);
                }
            } else {
                if (TextUtils.isEmpty(service.callRecord.userid)) {
                    // The record's missing user id is filled from the returned friend before the
                    // insert.
                    service.callRecord.userid = "" + friend.userId;
                    friend.friendType = 1;
                    dao.insert(friend);
                } else if (!dao.existsByUserId(service.callRecord.userid)) {
                    friend.friendType = 1;
                    dao.insert(friend);
                } else {
                    if (dao.isStranger(service.callRecord.userid)) {
                        friend.friendType = 1;
                    }
                    dao.update(friend);
                }
                service.callRecord.headPicUrl = friend.smallHeadPicUrl;
                BroadcastSender.sendCallingContactInfoUpdated();
            }
        }
    }
}
