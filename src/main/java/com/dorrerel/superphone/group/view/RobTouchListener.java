package com.dorrerel.superphone.group.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 抢麦: the microphone is on while the button is held, and goes back to the mute setting when it
 * is let go.
 */
class RobTouchListener implements View.OnTouchListener {

    final GroupChattingActivity activity;

    RobTouchListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.callManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                activity.callManager.setMuted(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                activity.callManager.setMuted(activity.muted);
                return true;
            default:
                return true;
        }
    }
}
