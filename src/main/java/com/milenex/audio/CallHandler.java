/*
 * Dispatches messages on the handler's looper thread to the manager: what 1 starts login, what 2
 * reconnects with argument 1, and other values are ignored.
 */
package com.milenex.audio;

import android.os.Handler;
import android.os.Message;

class CallHandler extends Handler
{
    CallHandler(SipManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            manager.startLogin();
        }
        else if (msg.what == 2)
        {
            manager.reconnect(1);
        }
    }

    final SipManager manager;
}
