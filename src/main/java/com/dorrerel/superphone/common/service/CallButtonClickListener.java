/*
 * Click handler that broadcasts a request to resume the calling activity on every click, whichever
 * view was tapped.
 */
package com.dorrerel.superphone.common.service;

import android.view.View;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

class CallButtonClickListener implements View.OnClickListener {

    final VHuaCallingService service;

    CallButtonClickListener(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        BroadcastSender.sendResumeCallingActivity();
    }
}
