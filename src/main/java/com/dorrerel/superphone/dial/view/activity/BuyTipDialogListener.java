/*
 * Answers the buy-tip dialog built by ShowBuyTipRunnable: the ok pick opens the VIP screen with
 * its flag set to true, and any other pick does nothing here.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Context;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class BuyTipDialogListener implements DialogCallback {
    /**
     * The context handed to the launcher; ShowBuyTipRunnable passes in the application context.
     */
    final Context context;
    final ShowBuyTipRunnable owner;

    BuyTipDialogListener(ShowBuyTipRunnable showBuyTipRunnable, Context context){
        owner = showBuyTipRunnable;
        this.context = context;
    }

    @Override
    public void onPick(DialogPick type, CustomizeDialog dialog, Object data, Object extraData) {
        if (type.equals(DialogPick.ok)) {
            IntentLauncher.openVipWithFlag(context, true);
        }
    }
}
