package com.milenex.net;

import android.content.Context;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.dial.database.task.CallTimesUpdater;

public class CallStarter {

    /**
     *Start a call
     */
    public void startCall(Context context, String name, boolean outgoing,String number, String baseNumber,int simCardId) {
        AppLogs.logDefault("testuser 发起呼叫1==="+outgoing);
        // The call-count update for this number is started before the broadcast goes out.
        CallTimesUpdater callTimesUpdater=new CallTimesUpdater(number);
        callTimesUpdater.start();
        // Callers pass the call type in the last argument (1 free call, 0 incoming), so it also
        // goes out as the call type the calling service reads.
        BroadcastSender.sendIncomingCallWithType(context,name,outgoing,number,baseNumber,simCardId,simCardId);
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
