/*
 * On click, opens the promotion screen through IntentLauncher from the ShareTipDialogActivity it
 * holds, passing true as the flag.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class ShareOnClickListener implements View.OnClickListener {

    final ShareTipDialogActivity owner;

    ShareOnClickListener(ShareTipDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IntentLauncher.openPromotion(owner, true);
    }
}
