/*
 * Dialog callback that acts only on the cancel pick, opening the screen launched by
 * IntentLauncher.openCreatePassword from the settings activity; ok and every other pick do
 * nothing.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;

class CancelDialogListener implements DialogCallback {
    final CommonSettingActivity activity;

    CancelDialogListener(CommonSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPick(CustomzieHelp.DialogPick dialogPick, CustomizeDialog customizeDialog, Object newObj, Object oldObj){

        if(dialogPick.equals(CustomzieHelp.DialogPick.cancel)){
            IntentLauncher.openCreatePassword(activity);
        }
    }
}
