/*
 * Shares content through a plugin app for one start request at a time. Each start reads the
 * share_params bundle. If the plugin package named in the cached server config is installed, it
 * shares and stops; otherwise it shows a system dialog offering to install or update the plugin.
 * The dialog listener can call downloadPlugin, whose task reports to PluginInstallTask, and a
 * package receiver registered in onCreate and removed in onDestroy watches installs and removals.
 * The preference plugin_pkgname holds the last plugin package name and decides between install and
 * update wording.
 */
package com.dorrerel.superphone.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.milenex.entity.ServerGkInfo;
import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;

import java.io.File;
import java.util.List;

public class WXShareFriendsCircleService extends Service {

	final static String TAG = "WXShareFriendsCircleService";

	/**
	 * Created in onCreate; the other methods read and write it.
	 */
	PrefsStore prefs;
	/**
	 * Replaced on every start from the intent. It is null when the intent has no share_params
	 * bundle.
	 */
	private Bundle shareParams;

	WaitDialog progressDialog;
	File cacheFile;

	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	/**
	 * Given to every PluginDownloadTask as its callback in downloadPlugin.
	 */
	private AsyncTaskBase<Integer, File> downloadCallback = new PluginInstallTask(
			this);

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogs.logWarning(TAG, "onCreate");
		prefs = new PrefsStore(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// The package data scheme is needed for package added and removed broadcasts to match this
		// filter.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	final void shareOrInstallPlugin() {
		ServerConfigUpdater updater = new ServerConfigUpdater();
		ServerGkInfo shareInfo = updater.loadCachedGkInfo();
		// Package name and download URL are both derived from the cached server config through
		// CryptoUtil.encrypt.
		String pkgName = CryptoUtil.encrypt(shareInfo.getP());
		String downloadUrl = CryptoUtil.encrypt(shareInfo.getU());
		AppLogs.logWarning(TAG, "pkgName: " + pkgName);
		AppLogs.logWarning(TAG, "downloadUrl: " + downloadUrl);
		String oldPkgName = prefs.getString("plugin_pkgname");
		AppLogs.logWarning(TAG, "oldPkgName: " + oldPkgName);
		// A stored package that is no longer installed is forgotten, so the dialog falls back to
		// install wording instead of update.
		if (!"".equals(oldPkgName)
				&& !ShareUtils.isPackageInstalled(this, oldPkgName)) {
			prefs.putString2("plugin_pkgname", "");
		}
		if (ShareUtils.isPackageInstalled(this, pkgName)) {
			// A new blank entity is used when the shared list has fewer than two entries.
			// Otherwise the entry at index 1 is taken.
			ShareEntity shareEntity = new ShareEntity();

			List<ShareEntity> shareEntities = ShareUtils.getShareEntities();
			if (shareEntities.size() > 1) {
				shareEntity = shareEntities.get(1);
			}
			prefs.putString2("plugin_pkgname", pkgName);
			Bitmap bitmap = null;
			if (shareParams != null) {
				String title = shareParams.getString("title");
				String body = shareParams.getString("body");
				// The bundle's title and body overwrite the chosen entity's fields, and a missing
				// key writes null.
				shareEntity.setTitle(title);
				shareEntity.setBody(body);
				bitmap = (Bitmap) shareParams.getParcelable("bitmap");
			}
			ShareUtils.shareEntity(this, shareEntity, bitmap, pkgName);
			// Stops only after sharing. On the install path the service stays alive so the dialog
			// and download can continue.
			stopSelf();
		} else {
			showInstallDialog(downloadUrl);
		}
	}

	private void showInstallDialog(String downloadUrl) {
		String oldPkgName = prefs.getString("plugin_pkgname");
		CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setTitle(R.string.diao_title_string);
		// An empty stored package name means install wording and an install button; any other
		// value means update wording and an update button.
		dialog.setMessage(getString("".equals(oldPkgName) ? R.string.install_share_plugin_tip
				: R.string.update_share_plugin_tip));
		dialog.configure(CustomzieHelp.DialogType.None, null);
		dialog.setButtonTextRes(android.R.string.cancel,
				"".equals(oldPkgName) ? R.string.install
						: R.string.install_update, 0);
		// The second configure call sets the ok/cancel type and the listener that receives the
		// download URL.
		dialog.configure(CustomzieHelp.DialogType.ok_cancel, new PluginInstallDialogListener(
				this, downloadUrl));
		// The service has no activity window, so the dialog uses a system window type.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		dialog.show();
	}

	final void downloadPlugin(String downloadUrl) {
		PluginDownloadTask downloadTask = new PluginDownloadTask(this);
		downloadTask.setCallback(downloadCallback);
		downloadTask.execute(downloadUrl);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogs.logWarning(TAG, "onStartCommand");
		shareParams = intent.getBundleExtra("share_params");
		shareOrInstallPlugin();
		// With START_NOT_STICKY, the system does not recreate the service after killing it until
		// another start arrives.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogs.logWarning(TAG, "onDestroy");
		// Matches the registration in onCreate.
		unregisterReceiver(this.packageReceiver);
	}

}
