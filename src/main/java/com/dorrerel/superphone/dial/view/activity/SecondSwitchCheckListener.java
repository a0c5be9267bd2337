/*
 * Maps the mute switch onto the calling activity by passing its checked state straight to setMute,
 * so checked turns mute on and unchecked turns it off.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.widget.CompoundButton;

class SecondSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CallingClientActivity owner;

    SecondSwitchCheckListener(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        owner.setMute(isChecked);
    }
}
