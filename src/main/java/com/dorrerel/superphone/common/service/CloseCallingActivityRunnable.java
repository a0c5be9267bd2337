/*
 * Broadcasts a close request for the calling activity, tagged with the current call record's id
 * under the extra call_id.
 */
package com.dorrerel.superphone.common.service;

import android.content.Intent;

class CloseCallingActivityRunnable implements Runnable {

    final VHuaCallingService service;

    CloseCallingActivityRunnable(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendBroadcast(new Intent("com.dorrerel.superphone.intent.action.CLOSE_CALLING_ACTIVITY").putExtra("call_id", service.callRecord.callid));
    }
}
