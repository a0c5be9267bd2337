/*
 * Routes the main-activity broadcast to MainFragmentActivity by its int "type" extra. Type 4 calls
 * delayedStart, 1 finishes the activity and 3 calls isOtherAppOnTop.
 */
package com.dorrerel.superphone.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainActivityReceiver extends BroadcastReceiver {

    final MainFragmentActivity activity;

    MainActivityReceiver(MainFragmentActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dorrerel.mainactivity.action".equals(intent.getAction())) {

            // A missing extra reads as 0. That value, like 2 or any other, matches no case and is
            // ignored.
            switch (intent.getIntExtra("type", 0)) {
                case 4:
                    this.activity.delayedStart();
                    return;

                case 1:
                    this.activity.finish();
                    return;

                case 3:
                    this.activity.isOtherAppOnTop();
                    return;
            }


        }
    }
}
