package com.dorrerel.superphone.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.api.NetworkUtil;

class NetworkChangeReceiver extends BroadcastReceiver {

    final SuperphoneApplication application;

    NetworkChangeReceiver(SuperphoneApplication superphoneApplication) {
        this.application = superphoneApplication;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only when the network type has changed. SIP is then told of the change, and
        // "com.dorrerel.net.change.action" is broadcast for other receivers.
        if (NetworkUtil.hasNetworkTypeChanged()) {
            SipManager.getInstance().onNetworkChanged(true);
            context.sendBroadcast(new Intent("com.dorrerel.net.change.action"));
        }
    }
}
