package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.test.showlog.action: a new line of the call engine's log ("log") is added to the log view.
 */
class LogReceiver extends BroadcastReceiver {

    final ShowGroupLogActivity activity;

    LogReceiver(ShowGroupLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String line = intent.getStringExtra("log");
        if (line != null) {
            activity.logView.append(line);
            activity.logView.setSelection(activity.logView.getText().length());
        }
    }
}
