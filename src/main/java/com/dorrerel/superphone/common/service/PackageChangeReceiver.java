/*
 * Package broadcast receiver for the share service's plugin flow. When an added package matches
 * the name derived from the cached gateway info, the service shares or installs. When the removed
 * package is the stored plugin package and a downloaded file exists, the installer opens on that
 * file, so removing the old plugin leads straight to installing the new one.
 */
package com.dorrerel.superphone.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;

class PackageChangeReceiver extends BroadcastReceiver {

    final WXShareFriendsCircleService service;

    PackageChangeReceiver(WXShareFriendsCircleService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
            AppLogs.logWarning("WXShareFriendsCircleService", "ACTION_PACKAGE_ADDED");
            String dataString = intent.getDataString();
            // Data strings have the form package:name; stripping the prefix leaves the bare name
            // to compare with the encrypted gateway value.
            if(CryptoUtil.encrypt(new ServerConfigUpdater().loadCachedGkInfo().getP()).equals(
                    dataString.replace("package:", ""))){
                service.shareOrInstallPlugin();
            }
        }
        if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
            AppLogs.logWarning("WXShareFriendsCircleService", "ACTION_PACKAGE_REMOVED");
            String dataString = intent.getDataString();
            // cacheFile is set by PluginInstallTask only after a download succeeds, and is cleared
            // when a new download begins.
            if(service.prefs.getString("plugin_pkgname").equals(
                    dataString.replace("package:", "")) && service.cacheFile != null){
                IntentLauncher.openViewData(SuperphoneApplication.getInstance(), Uri.fromFile(service.cacheFile), "application/vnd.android.package-archive");
            }
        }
    }
}
