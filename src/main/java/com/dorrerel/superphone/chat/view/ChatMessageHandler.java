/*
 * Main-thread Handler that applies updates posted to the chat screen, chosen by msg.what:
 * recording time text, a finished video to send, a loading status, end of recording, end of voice
 * playback and a list refresh. Each view or the adapter is null-checked before use.
 */
package com.dorrerel.superphone.chat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ChatMessageHandler extends Handler {
    private final ViewChatingActivity activity;

    ChatMessageHandler(ViewChatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // msg.obj is the time string; once one arrives, the starting image is hidden and the time
        // is shown in its place.
        case 6:
            String text = (String) msg.obj;
            if (text != null) {
                if (activity.radioStartingImg != null) {
                    activity.radioStartingImg.setVisibility(View.GONE);
                }
                if (activity.radioTimeText != null) {
                    activity.radioTimeText.setText(text);
                    activity.radioTimeText.setVisibility(View.VISIBLE);
                }
            }
            break;
        case 12:
            if (msg.obj != null) {
                // obj holds {path, duration as Long}; the duration becomes a decimal string, so
                // 1500L is sent as "1500".
                Object[] pathAndDuration = (Object[]) msg.obj;
                activity.sendVideo(pathAndDuration[0].toString(), "" + (Long)pathAndDuration[1]);
            }
            break;
        case 14:
            String statusText = (String) msg.obj;
            if (statusText != null) {
                // "LOADING" hides the time text; any other non-null status shows it again.
                if ("LOADING".equals(statusText)) {
                    if (activity.radioTimeText != null) {
                        activity.radioTimeText.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.radioTimeText != null) {
                        activity.radioTimeText.setVisibility(View.VISIBLE);
                    }

                }
            }
            break;
        case 16:
            activity.setRecording(false);
            break;
        case 25:
            // Clears both voice flags so a new clip can start, and stops the adapter's playing
            // animation.
            activity.isVoicePending = false;
            activity.isPlayingVoice = false;
            if (activity.adapter != null) {
                activity.adapter.stopAnimation();
            }
            break;
        case 27:
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
