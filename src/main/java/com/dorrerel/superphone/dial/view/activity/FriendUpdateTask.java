/*
 * Receives the friend found for the number being called on VOIPBackDialActivity. It copies the
 * friend's user id and small head picture URL into the activity's call record and then refreshes
 * the head image and V flag. It stores the friend in the current user's database with friendType
 * 1. A null result leaves the activity and database unchanged.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

class FriendUpdateTask extends AsyncTaskBase<Void, DorrerelFriend> {

    final VOIPBackDialActivity owner;

    FriendUpdateTask(VOIPBackDialActivity owner) {
        this.owner = owner;
    }


    @Override
    protected void onPostExecute(DorrerelFriend dorrerelFriend) {
        if (dorrerelFriend != null) {
            owner.callRecord.userid = dorrerelFriend.userId + "";
            owner.callRecord.headPicUrl = dorrerelFriend.smallHeadPicUrl;
            owner.loadHeadImage();
            // V粉
            owner.vFlagImageView.setVisibility(TextUtils.isEmpty(owner.callRecord.userid) ? View.INVISIBLE : View.VISIBLE);
            // The type is set before saving so the stored row carries it.
            dorrerelFriend.friendType = 1;
            FriendDao friendDao = new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                    SuperphoneApplication.getAppContext());
            friendDao.saveOrUpdate(dorrerelFriend);
        }
    }
}
