/*
 * Applies the picked voice type to the call, turns on auto-record on the service if there is one,
 * and then closes the voice popup.
 */
package com.dorrerel.superphone.dial.view.activity;

import com.dorrerel.superphone.dial.view.widget.VoiceSelectListener;

class VoiceTypeListener implements VoiceSelectListener {
    final CallingClientActivity owner;

    VoiceTypeListener(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void onVoiceSelected(int type) {
        owner.changeVoice2(type);
        if (owner.callingService != null) {
            owner.callingService.setAutoRecord(true);
        }
        owner.voiceChangePopup.dismiss();
    }
}
