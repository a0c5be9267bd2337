package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.dial.view.widget.VoiceSelectListener;

/**
 * A voice picked in the voice menu: the engine takes it, the service remembers that the voice is
 * changed, and the menu closes.
 */
class VoiceSelectedListener implements VoiceSelectListener {

    final GroupCallingClientActivity activity;

    VoiceSelectedListener(GroupCallingClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVoiceSelected(int index) {
        activity.updateVoiceSelection(index);
        if (activity.callingService != null) {
            activity.callingService.setRecording(true);
        }
        activity.voiceChangePopup.dismiss();
    }
}
