package com.dorrerel.superphone.group.util;

import com.milenex.audio.SipManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads the call's microphone level from the voice engine every 100 ms and hands it to the
 * listener. While silenced (the microphone is muted) it reports 0.
 */
public class GroupAudioHelper {

    private final AudioListener listener;
    private Timer timer;
    private volatile boolean silenced = false;

    public GroupAudioHelper(AudioListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isStarted() {
        return timer != null;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int level = 0;
                if (!silenced) {
                    float volume = SipManager.getInstance().getPjsua().getCurrentCallRecordVolume();
                    level = (int) Math.max(0, Math.min(100, volume));
                }
                if (listener != null) {
                    listener.onVolumeChanged(level);
                }
            }
        }, 0, 100);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** silenced true: the level is reported as 0 until it is set back to false. */
    public void toggleAudioHelper(boolean silenced) {
        this.silenced = silenced;
    }
}
