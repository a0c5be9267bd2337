/*
 * Background job that loads servers with argument 1, then starts login.
 */
package com.milenex.audio;

class CallStartTask implements Runnable
{
    CallStartTask(SipManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.loadServers(1);
        manager.startLogin();

    }

    final SipManager manager;
}
