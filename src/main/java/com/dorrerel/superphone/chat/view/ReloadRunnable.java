/*
 * Runnable that starts the activity's recording animation by calling startRecordAnim when it runs.
 */
package com.dorrerel.superphone.chat.view;

class ReloadRunnable implements Runnable {
    final ViewChatingActivity activity;

    ReloadRunnable(ViewChatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startRecordAnim();
    }
}
