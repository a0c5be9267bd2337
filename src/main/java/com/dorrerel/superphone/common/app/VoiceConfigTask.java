/*
 * Refreshes server configuration on the calling thread. It then starts a new thread running
 * VoiceConfigFetchTask, which reads the cached info from the same updater.
 */
package com.dorrerel.superphone.common.app;

import com.milenex.net.ServerConfigUpdater;

class VoiceConfigTask implements Runnable {

    final SuperphoneApplication application;

    VoiceConfigTask(SuperphoneApplication superphoneApplication) {
        this.application = superphoneApplication;
    }

    @Override
    public void run() {
        ServerConfigUpdater serverConfig = new ServerConfigUpdater();
        serverConfig.updateServerConfig();
        // The updater is shared, so the fetch task reads the cache after updateServerConfig has
        // returned.
        new Thread(new VoiceConfigFetchTask(this, serverConfig)).start();
    }
}
