/*
 * Handles the plugin install prompt. The cancel pick starts the plugin download and records an
 * analytics event, while any other pick stops the share service.
 */
package com.dorrerel.superphone.common.service;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class PluginInstallDialogListener implements DialogCallback {

    final WXShareFriendsCircleService service;
    final String  pluginName;

    PluginInstallDialogListener(WXShareFriendsCircleService service, String pluginName) {
        this.service = service;
        this.pluginName = pluginName;
    }

    @Override
    public void onPick(DialogPick pick, CustomizeDialog dialog, Object arg1, Object arg2) {
        if (DialogPick.cancel.equals(pick)) {
            service.downloadPlugin(pluginName);
            MobclickAgent.onEvent(service, "weixinFriendsShare_plug_install");
        }else {
            service.stopSelf();
        }
    }
}
