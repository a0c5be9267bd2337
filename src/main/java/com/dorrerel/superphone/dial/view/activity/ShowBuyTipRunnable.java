/*
 * Shows the buy tip for a back-dial call from the application context, using the activity's hint
 * as the message; BuyTipDialogListener handles the buttons.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Context;
import android.view.WindowManager;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;

class ShowBuyTipRunnable implements Runnable {
    final VoipBackDialTask owner;

    ShowBuyTipRunnable(VoipBackDialTask voipBackDialTask){
        owner = voipBackDialTask;
    }

    @Override
    public void run() {
    	Context context=SuperphoneApplication.getAppContext();
        CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setTitle(R.string.diao_title_string);
        dialog.setMessage(owner.owner.hint);
        dialog.setFlagVisible(false);
        dialog.setCancelable(false);
        // The first button leads to buying and the second acknowledges; no third button text is
        // given.
        dialog.setButtonText(context.getString(R.string.dialog_goto_buy), context.getString(R.string.dialog_set_iknow), null);
        dialog.configure(CustomzieHelp.DialogType.ok_cancel, new BuyTipDialogListener(this,context));
        // With no activity window behind it, the dialog is raised as a system alert window, which
        // Android allows only with the SYSTEM_ALERT_WINDOW permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
}
