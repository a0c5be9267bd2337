/*
 * Dialog callback that logs out when the user picks ok. It asks VHuaCallingService to hang up any
 * call in progress, then logs out of the SIP manager and deletes its user. Next it opens the login
 * screen prefilled from the session, broadcasts the logout, and drops cached statistics from
 * preferences. Finally it rebuilds and finishes the settings activity. Picks other than ok do
 * nothing.
 */
package com.dorrerel.superphone.more.view;

import android.content.Intent;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.service.VHuaCallingService;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.more.share.UserSession;

class LogoutOkListener implements DialogCallback {
    final CommonSettingActivity activity;

    LogoutOkListener(CommonSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPick(CustomzieHelp.DialogPick dialogPick, CustomizeDialog customizeDialog, Object newObj, Object oldObj){

        if(dialogPick.equals(CustomzieHelp.DialogPick.ok)){
            // The hangup command is sent as a service intent before logout runs, and only when the
            // SIP stack reports an active call.
            if(SipManager.getInstance().getPjsua().isEngagedInCall()){
                Intent intent2 = new Intent(activity, VHuaCallingService.class);
                intent2.putExtra("command", "command_hangup");
                activity.startService(intent2);
            }
            SipManager.getInstance().logout();
            SipManager.getInstance().deleteUserQuietly();
            // The country code is passed without its first two characters, so a stored "0086" is
            // handed over as "86"; a code shorter than two characters makes substring throw.
            IntentLauncher.openLoginWithPassword(activity, UserSession.getUsername(), UserSession.getPassword(), UserSession.getCountryCode().substring(2), false);
            activity.sendBroadcast(new Intent("com.dorrerel.superphone.CLEAR_SECRETARY_NUMS"));
            BroadcastSender.sendMainActivityType(1);
            // The login_out flag is set, and the cached call count, savings, list and forward
            // percentage are removed so they are not read back after logout.
            activity.preferences.putBoolean2("login_out",true);
            activity.preferences.remove("total_call_times");
            activity.preferences.remove("total_save_money");
            activity.preferences.remove("cache_smr_list");
            activity.preferences.remove("forward_percent");
            // The views are rebuilt from the updated state before the activity finishes.
            activity.initContentView();
            Intent intent = new Intent("com.dorrerel.logouttoservice.action");
            SuperphoneApplication.getInstance().sendBroadcast(intent);
            activity.finish();
        }
    }
}
