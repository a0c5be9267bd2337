package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.group.util.AudioListener;

/**
 * Hands the microphone level to the group chat screen's UI thread for its sound animation.
 */
class AudioListenerImpl implements AudioListener {

    final GroupChattingActivity activity;

    AudioListenerImpl(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVolumeChanged(int level) {
        activity.uiHandler.obtainMessage(2, level, 0).sendToTarget();
    }
}
