/*
 * Closes or refreshes a CallingClientActivity in response to broadcasts. A close action finishes
 * it only when the broadcast's call_id equals the id of the call on screen. A contact-update
 * action reloads the call record from the activity's service and redraws the head image and VIP
 * icon.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallingActivityReceiver extends BroadcastReceiver {

    private final CallingClientActivity activity;

    CallingActivityReceiver(CallingClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("com.dorrerel.superphone.intent.action.CLOSE_CALLING_ACTIVITY".equals(action)) {
            // With no call record yet there is no id to compare, so the close broadcast is
            // ignored.
            if (activity.callInfo != null) {
                String callId = intent.getStringExtra("call_id");
                if (activity.callInfo.callid.equals(callId)) {
                    activity.finish();
                }
            }
        } else if ("com.dorrerel.superphone.intent.action.CALLING_CONTACT_INFO_UPDATED".equals(action)) {
            // 联系人信息更新通知
            if(activity.callingService != null) {
                // The record is replaced even when the service returns null; in that case the
                // redraw is skipped.
                activity.callInfo = activity.callingService.getCallRecord();
                if(activity.callInfo != null) {
                    activity.loadHeadImage();
                    activity.updateVipIcon();
                }
            }
        }
    }
}
