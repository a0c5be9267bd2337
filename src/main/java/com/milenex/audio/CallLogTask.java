/*
 * Background job that reports one dial-log entry to the server. It sends the given uid and the
 * duration in seconds, plus the active network type read when the job runs, and leaves the other
 * fields empty.
 */
package com.milenex.audio;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.api.ServerApi;

class CallLogTask implements Runnable
{
    CallLogTask(SipManager manager, String uid, int durationSec)
    {
        this.manager = manager;
        message = uid;
        duration = durationSec;
    }

    @Override
    public void run()
    {
        ServerApi.reportDialLog("",
                               message,
                               "",
                               "",
                               String.valueOf(NetworkUtil.getActiveNetworkType()),
                               "",
                               String.valueOf(duration));
    }

    final SipManager manager;
    final String message;
    final int duration;
}
