/*
 * Restarts the SIP stack when the login broadcast arrives. The current SIP session is shut down,
 * then initialized again with the application's shared pjsua instance.
 */
package com.dorrerel.superphone.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milenex.audio.SipManager;

/**
 * 登录状态变化
 */
class LoginStateReceiver extends BroadcastReceiver {

    final SuperphoneApplication application;

    LoginStateReceiver(SuperphoneApplication superphoneApplication) {
        this.application = superphoneApplication;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if ("android.intent.loginsip.action".equals(intent.getAction())) {
            // uninit runs before initSip on the same SipManager singleton.
            SipManager.getInstance().uninit();
            SipManager.getInstance().initSip(SuperphoneApplication.pjsua);

        }
    }
}
