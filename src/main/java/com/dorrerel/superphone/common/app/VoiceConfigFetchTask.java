/*
 * Applies the cached ServerGkInfo to the SIP stack. The voice adapter value is saved and audio
 * config is reloaded only when it differs from the stored "voice_adapter_new". Frames per packet
 * are set on every run.
 */
package com.dorrerel.superphone.common.app;

import com.milenex.audio.SipManager;
import com.milenex.entity.ServerGkInfo;
import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.common.file.PrefsStore;

class VoiceConfigFetchTask implements Runnable {

    final VoiceConfigTask parentTask;
    final ServerConfigUpdater configLoader;

    VoiceConfigFetchTask(VoiceConfigTask voiceConfigTask,
            ServerConfigUpdater serverConfig) {
        this.parentTask = voiceConfigTask;
        this.configLoader = serverConfig;
    }

    @Override
    public void run() {
        ServerGkInfo gkInfo = this.configLoader.loadCachedGkInfo();
        String voiceAdapter = gkInfo.getVoice_adapter();

        PrefsStore prefs = new PrefsStore(
                SuperphoneApplication.getAppContext());

        // For example, with "A" stored and "B" cached, it stores "B" and reloads. On the next run
        // both values match and the reload is skipped.
        if (!prefs.getString("voice_adapter_new").equals(voiceAdapter)) {
            prefs.putString2("voice_adapter_new", voiceAdapter);
            SipManager.getInstance().loadAudioConfig();
        }

        // Applied even when the adapter is unchanged.
        SipManager.getInstance().getPjsua()
                .setFrmsPerPacket(gkInfo.getFps());

    }
}
