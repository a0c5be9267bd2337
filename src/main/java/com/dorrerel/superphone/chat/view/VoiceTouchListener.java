/*
 * Push-to-talk on the voice button: pressing down starts recording, and lifting the finger or a
 * cancelled gesture stops it.
 */
package com.dorrerel.superphone.chat.view;

import android.view.MotionEvent;
import android.view.View;

class VoiceTouchListener implements View.OnTouchListener {
    private final ViewChatingActivity activity;

    VoiceTouchListener(ViewChatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.setRecording(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.setRecording(false);
        }
        // Returning true claims the gesture, which is needed to receive the later UP or CANCEL
        // events.
        return true;
    }
}
