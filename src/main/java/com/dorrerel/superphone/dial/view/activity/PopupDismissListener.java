/*
 * When the popup closes, unchecks the voice button if the SIP engine reports voice change type 0;
 * with any other type the button is left as it is.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.widget.PopupWindow;

import com.milenex.audio.SipManager;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CallingClientActivity owner;

    PopupDismissListener(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void onDismiss() {
        if (SipManager.getInstance().getPjsua().getCurrentVoiceChangeType() == 0) {
            owner.changeVoiceButton.setChecked(false);
        }
    }
}
