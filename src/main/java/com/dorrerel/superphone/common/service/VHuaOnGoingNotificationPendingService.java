/*
 * Handles an intent from the ongoing-call notification by logging an analytics click event and
 * opening the app's main screen.
 */
package com.dorrerel.superphone.common.service;

import android.app.IntentService;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.app.IntentLauncher;

public class VHuaOnGoingNotificationPendingService extends IntentService {

    public VHuaOnGoingNotificationPendingService() {
        super("VHuaOnGoingNotificationPendingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MobclickAgent.onEvent(this, "CallPhoneFirstChoiceDorreRelClick");

        IntentLauncher.launchMainFragment(VHuaOnGoingNotificationPendingService.this);
    }

}
