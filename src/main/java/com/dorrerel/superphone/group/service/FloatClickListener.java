/*
 * Holds the running service so that a tap can close its float window and reopen the call screen
 * with the service's call record.
 */
package com.dorrerel.superphone.group.service;

import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.group.view.GroupCallingClientActivity;

/**
 * A tap on the float window brings back the group call screen.
 */
class FloatClickListener implements View.OnClickListener {

    final GroupCallingService service;

    FloatClickListener(GroupCallingService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.removeFloatWindow();
        Intent intent = new Intent(service, GroupCallingClientActivity.class);
        intent.putExtra("group_call_record_info", service.getCallRecord());
        // This flag is needed because the screen is started from a service, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
