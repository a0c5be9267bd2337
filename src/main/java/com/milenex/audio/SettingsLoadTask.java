/*
 * Background job that fetches the server list, stores it on the manager, and only then asks the
 * manager to switch server.
 */
package com.milenex.audio;

import com.milenex.net.SipServerProvider;

class SettingsLoadTask implements Runnable
{
    SettingsLoadTask(SipManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        SipServerProvider serverProvider = new SipServerProvider();
        manager.setServers(serverProvider.fetchServerList());
        manager.switchServer();
    }

    final SipManager manager;
}
