/*
 * Receiver owned by a BaseFragmentActivity. When the calling-resume action arrives while that
 * activity's resumed flag is set, it logs the jump and opens the calling client screen; any other
 * action is ignored.
 */
package com.dorrerel.superphone.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.file.AppLogs;

class FragmentResumeReceiver extends BroadcastReceiver {
    final BaseFragmentActivity activity;

    FragmentResumeReceiver(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dorrerel.superphone.intent.action.RESUME_CALLING_ACTIVITY".equals(action)) {
            // The activity sets this flag in onResume and clears it on pause, stop and destroy.
            if ((activity).resumed) {
                AppLogs.logDefault("current activity jump to CallingClientActivity.");
                IntentLauncher.openCallingClient(activity, true);
            }
        }
    }
}
