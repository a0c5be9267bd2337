/*
 * Refreshes the call state text from the service's display text once a second.
 */
package com.dorrerel.superphone.dial.view.activity;

class StatusUpdateRunnable implements Runnable {
    final CallingClientActivity owner;

    StatusUpdateRunnable(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void run() {
        String status = null;
        if (owner.callingService != null) {
            status = owner.callingService.getDisplayText();
        }
        // Keeps the old text when there is no service or the service gives no text.
        if (status != null) {
            this.owner.callStateView.setText(status);
        }
        // Reposts itself unconditionally, so it keeps running as long as it stays queued on the
        // shared static handler.
        CallingClientActivity.handler.postDelayed(this, 1000);
    }
}
