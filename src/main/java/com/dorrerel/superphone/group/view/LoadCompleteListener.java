/*
 * Plays one sound a single time, at full volume on both sides and normal speed, as soon as
 * SoundPool reports it loaded.
 */
package com.dorrerel.superphone.group.view;

import android.media.SoundPool;

/**
 * Plays the state-change sound once it has loaded.
 */
class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {

    final GroupChattingActivity activity;
    final int soundId;

    LoadCompleteListener(GroupChattingActivity activity, int soundId) {
        this.activity = activity;
        this.soundId = soundId;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means the load succeeded, and matching soundId ignores other samples loading
        // into the same pool.
        if (status == 0 && sampleId == soundId) {
            soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
        }
    }
}
