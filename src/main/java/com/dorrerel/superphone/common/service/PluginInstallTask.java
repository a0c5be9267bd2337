/*
 * Drives the UI around the plugin download on the share service. Before the download, a
 * non-cancelable wait dialog appears; each progress update rewrites its message with the
 * percentage; on completion the dialog closes. A missing file shows an install-failed toast and
 * stops the service. Otherwise the file is kept in cacheFile, and either the recorded plugin is
 * uninstalled first or the installer opens.
 */
package com.dorrerel.superphone.common.service;

import android.net.Uri;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.widget.WaitDialog;

import java.io.File;

class PluginInstallTask extends AsyncTaskBase<Integer, File> {

    final WXShareFriendsCircleService service;

    PluginInstallTask(WXShareFriendsCircleService service) {
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        // Cleared first so that PackageChangeReceiver cannot open an older file while this
        // download runs.
        service.cacheFile = null;
        // 显示下载进度
        service.progressDialog = new WaitDialog(service);
        service.progressDialog.setCancelable(false);
        service.progressDialog.setCanceledOnTouchOutside(false);
        //允许显示在floatView上面
        service.progressDialog.getWindow().setType(2010);
        service.progressDialog.showMessage(service.getString(R.string.format_download_plugin_progress_text, 0));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the percentage published by the download loop.
        service.progressDialog.showMessage(service.getString(R.string.format_download_plugin_progress_text, values[0]));
    }

    @Override
    protected void onPostExecute(File plugin) {
        try {
            // 下载完成
            if (plugin == null || !plugin.exists()) {
                Toast.makeText(service, R.string.install_failed, Toast.LENGTH_SHORT).show();
                service.stopSelf();
                return;
            }

            service.cacheFile = plugin;
            // 打开安装页面
            String installedPkg = service.prefs.getString("plugin_pkgname");
            // When a plugin package name is recorded, it is uninstalled first, and
            // PackageChangeReceiver opens the installer for cacheFile once the removal is
            // broadcast.
            if (!"".equals(installedPkg)){
                IntentLauncher.openUninstallApp(SuperphoneApplication.getInstance(), installedPkg);
            } else {
                IntentLauncher.openViewData(SuperphoneApplication.getInstance(), Uri.fromFile(plugin), "application/vnd.android.package-archive");
            }
        } finally {
            // This runs on the early failure return as well, so the wait dialog is closed in both
            // outcomes.
            if (service.progressDialog != null && service.progressDialog.isShowing()) {
                service.progressDialog.cancel();
                service.progressDialog = null;
            }
        }
    }
}
