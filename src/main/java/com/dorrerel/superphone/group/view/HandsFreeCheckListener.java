/*
 * Passes the hands-free switch's checked state to the group call screen's setHandsFree each time
 * it changes; checked means on.
 */
package com.dorrerel.superphone.group.view;

import android.widget.CompoundButton;

class HandsFreeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final GroupCallingClientActivity activity;

    HandsFreeCheckListener(GroupCallingClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.setHandsFree(isChecked);
    }
}
