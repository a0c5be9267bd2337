package com.dorrerel.superphone.group.util;

/**
 * Receives the microphone level GroupAudioHelper reads during a group call.
 */
public interface AudioListener {
    /** level 0 (silent) to 100; called on the helper's own thread. */
    void onVolumeChanged(int level);
}
