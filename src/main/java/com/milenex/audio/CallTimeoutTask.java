/*
 * Timer tick for the call countdown that SipManager shares statically.
 */
package com.milenex.audio;

import java.util.TimerTask;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

class CallTimeoutTask extends TimerTask
{
    CallTimeoutTask(SipManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        // Decrements once per tick and fires only after dropping below zero. Starting from 2, the
        // ticks give 1, then 0, then -1, and the third tick broadcasts the timeout and stops the
        // countdown.
        SipManager.countdown--;
        if (SipManager.countdown < 0)
        {
            BroadcastSender.sendCallTimeout();
            SipManager.stopCountdown();
        }
    }

    final SipManager manager;
}
