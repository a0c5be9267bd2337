/*
 * Releases the MediaPlayer as soon as playback completes, so each player given this listener frees
 * its resources after one play.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.media.MediaPlayer;

class MediaReleaseListener implements MediaPlayer.OnCompletionListener {

    final SaveMoneyTipActivityOld owner;

    MediaReleaseListener(SaveMoneyTipActivityOld owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
