/*
 * Handles the microphone-forbidden dialog's buttons. OK opens the calling help page and records an
 * analytics event, cancel only records a different event, and any other pick does nothing.
 */
package com.dorrerel.superphone.common.service;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class MicProhibitDialogListener implements DialogCallback {

    final VHuaCallingService service;

    MicProhibitDialogListener(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void onPick(DialogPick pick, CustomizeDialog dialog, Object arg1, Object arg2) {
        if (pick.equals(DialogPick.ok)) {
            IntentLauncher.openUserHelp(service, "calling", true);
            MobclickAgent.onEvent(service, "MicProhibitViewDetails");
        }
        if (pick.equals(DialogPick.cancel)) {
            MobclickAgent.onEvent(service, "MicProhibitKnow");
        }
    }
}
