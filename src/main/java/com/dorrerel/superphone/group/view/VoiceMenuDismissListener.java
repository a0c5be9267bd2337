package com.dorrerel.superphone.group.view;

import android.widget.PopupWindow;

import com.milenex.engine.CallEngine;

/**
 * When the voice menu closes with the original voice on, the voice button is unchecked.
 */
class VoiceMenuDismissListener implements PopupWindow.OnDismissListener {

    final GroupCallingClientActivity activity;

    VoiceMenuDismissListener(GroupCallingClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (CallEngine.getInstance().getVoiceEngine().getCurrentVoiceChangeType() == 0) {
            activity.changeVoiceButton.setChecked(false);
        }
    }
}
