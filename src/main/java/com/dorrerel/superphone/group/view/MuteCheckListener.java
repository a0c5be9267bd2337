/*
 * Passes the mute switch's checked state to the group call screen's setMuted each time it changes;
 * checked means muted.
 */
package com.dorrerel.superphone.group.view;

import android.widget.CompoundButton;

class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {

    final GroupCallingClientActivity activity;

    MuteCheckListener(GroupCallingClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.setMuted(isChecked);
    }
}
