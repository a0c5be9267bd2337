package com.dorrerel.superphone.group.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltezo.user.UserStatus;

import java.util.ArrayList;

/**
 * The group call's events for GroupCallingService: member statuses are applied to its list, the
 * float window follows the app to the background and back, the end of the call ends the service,
 * and every event is passed on to the bound screen.
 */
class StatusReceiver extends BroadcastReceiver {

    final GroupCallingService service;

    StatusReceiver(GroupCallingService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("com.dorrerel.group.userstate.action".equals(action)) {
            ArrayList<UserStatus> statuses = intent.getParcelableArrayListExtra("groupUserStatusList");
            service.applyUserStatuses(statuses);
            service.updateBackground(service.animView);
        } else if ("com.dorrerel.start.backgroud.off.action".equals(action)) {
            service.showFloatWindow();
        } else if ("com.dorrerel.start.backgroud.on.action".equals(action)) {
            service.removeFloatWindow();
        } else if ("com.dorrerel.group.update.name.action".equals(action)) {
            String groupName = intent.getStringExtra("groupname");
            if (service.callRecord != null && groupName != null
                    && groupName.length() > 0 && intent.getStringExtra("groupid") != null
                    && intent.getStringExtra("groupid").equals(service.callRecord.userid)) {
                service.callRecord.nickname = groupName;
            }
        }
        if (service.listener != null) {
            service.listener.onGroupEvent(action, intent);
        }
        if ("com.dorrerel.group.ending.action".equals(action)
                || "com.dorrerel.group.not.in.session.action".equals(action)) {
            if (!service.ended) {
                service.ended = true;
                service.endCall();
            }
        }
    }
}
