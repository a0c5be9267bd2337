/*
 * Click listener that finishes the ShareTipDialogActivity it holds, whatever view it is attached
 * to.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final ShareTipDialogActivity owner;

    FinishOnClickListener(ShareTipDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
