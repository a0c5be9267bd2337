package com.dorrerel.superphone.group.view;

import android.os.Handler;
import android.os.Message;

/**
 * UI updates of the group chat screen: what 1, a tick of the refresh timer (call time, network
 * prompt); what 2, the microphone level in arg1.
 */
class UiHandler extends Handler {

    final GroupChattingActivity activity;

    UiHandler(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (activity.callStartTime > 0) {
                    long seconds = (System.currentTimeMillis() - activity.callStartTime) / 1000;
                    activity.timeText.setText(activity.formatDuration(seconds));
                }
                activity.updateNetworkPrompt();
                break;
            case 2:
                activity.soundAnimationView.setVolume(msg.arg1);
                break;
            default:
                break;
        }
    }
}
