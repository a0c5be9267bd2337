/*
 * Forwards the dial widget's hang-up event to the calling activity's hangUp method, so the widget
 * needs no reference to the activity type.
 */
package com.dorrerel.superphone.dial.view.activity;

import com.dorrerel.superphone.dial.view.widget.DialHangupListener;

class CallingCallback implements DialHangupListener {
    final CallingClientActivity owner;

    CallingCallback(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    public void onHangup() {
        owner.hangUp();
    }
}
