/*
 * Per-second countdown on the back-dial screen, shown in the state text together with the
 * activity's hint.
 */
package com.dorrerel.superphone.dial.view.activity;

import com.dorrerel.superphone.R;

class CountDownRunnable implements Runnable {
    CountDownRunnable(VOIPBackDialActivity activity){
        owner = activity;
    }

    final VOIPBackDialActivity owner;

    @Override
    public void run() {
        // The post-decrement shows the value before it drops. Starting from 2, it shows 2, 1 and
        // 0, then stops once the field reaches -1.
        owner.callStateTextView.setText(owner.getString(R.string.format_voip__back_dial_count_down_text, owner.hint, this.owner.callTimeoutSeconds--));
        if (owner.callTimeoutSeconds >= 0) {
            owner.mainHandler.postDelayed(this, 1000);
        }
    }
}
