/*
 * Posted from VoipBackDialTask; reports the call end through the task's activity and then finishes
 * that activity, in that order.
 */
package com.dorrerel.superphone.dial.view.activity;

class FinishAfterRunnable implements Runnable {
    final VoipBackDialTask owner;

    FinishAfterRunnable(VoipBackDialTask voipBackDialTask){
        owner = voipBackDialTask;
    }

    @Override
    public void run() {
        owner.owner.reportCallEnd();
        owner.owner.finish();
    }
}
