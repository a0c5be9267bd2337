package com.milenex.net;

import android.content.Context;
import android.text.TextUtils;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.dial.database.task.CallTimesUpdater;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

public class CallStarter {

    /**
     *Start a call
     */
    public void startCall(Context context, String name, boolean outgoing,String number, String baseNumber,int simCardId) {
        AppLogs.logDefault("testuser 发起呼叫1==="+outgoing);
        // The call-count update for this number is started before the broadcast goes out.
        CallTimesUpdater callTimesUpdater=new CallTimesUpdater(number);
        callTimesUpdater.start();
        // The calling service places the call by its type, chosen as the dial pad's call button
        // does: a friend (a user id given or the number a friend's) free (5), a number directly (2).
        int callType = TextUtils.isEmpty(name) && FriendListHelper.findFriendFromDbByName(number) == null ? 2 : 5;
        BroadcastSender.sendIncomingCallWithType(context,name,outgoing,number,baseNumber,simCardId,callType);
    }
    /**
     *Start a call
     */
    public void startCallExtended(Context context, String name, boolean outgoing,String number, String baseNumber,int simCardId,int categoryId) {
        // Same steps as startCall, but the broadcast also carries categoryId.
        AppLogs.logDefault("testuser 发起呼叫2==="+outgoing);
        CallTimesUpdater callTimesUpdater=new CallTimesUpdater(number);
        callTimesUpdater.start();
        BroadcastSender.sendIncomingCallWithType(context,name,outgoing,number,baseNumber,simCardId,categoryId);
    }
}
