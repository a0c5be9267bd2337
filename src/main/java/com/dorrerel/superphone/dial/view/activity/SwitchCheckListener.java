/*
 * Maps the hands-free switch onto the calling activity by passing its checked state straight to
 * setHandsFree, so checked turns hands-free on.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CallingClientActivity owner;

    SwitchCheckListener(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        owner.setHandsFree(isChecked);
    }
}
