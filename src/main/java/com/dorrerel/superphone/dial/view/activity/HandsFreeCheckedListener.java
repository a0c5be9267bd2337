/*
 * Passes the hands-free check box state straight to the shared SipManager instance, switching the
 * speaker on when checked and off when unchecked.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.widget.CompoundButton;

import com.milenex.audio.SipManager;

class HandsFreeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final VOIPBackDialActivity owner;

    HandsFreeCheckedListener(VOIPBackDialActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SipManager.getInstance().setSpeakerOn(isChecked);
    }
}
