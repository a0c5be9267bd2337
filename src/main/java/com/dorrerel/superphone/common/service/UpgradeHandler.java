/*
 * Receives ApkDownloadTask messages on the service's looper. On what 2023 it records that an APK
 * was downloaded. When the app is initialized and SipManager is not ready, it also offers the
 * update dialog built from the stored upgrade JSON. Other message codes are ignored.
 */
package com.dorrerel.superphone.common.service;

import android.os.Handler;
import android.os.Message;

import com.milenex.audio.SipManager;
import com.milenex.entity.UpgrateInfo;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONObject;

class UpgradeHandler extends Handler {

	final DorrerelService service;

	UpgradeHandler(DorrerelService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 下载完毕
		case 2023: {
			// Set before any other check, so DorrerelService.hasPendingApkDownload reports true
			// even when no dialog is shown.
			new PrefsStore(service).putBoolean2(
					"downLoadApk", true);
			if (SuperphoneApplication.initialized && !SipManager.ready) {
				// The same path DorrerelService.checkUpgrade gives the download task, built from
				// the running version name.
				boolean exist = AppDirs.getInstance().fileExists(
						AppDirs.apksDir + AppUtils.getAppVersionName()
								+ "/Superphone.apk");
				if (exist) {
					String updateInfoString = new PrefsStore(service)
							.getString("downloadApk");
					UpgrateInfo upgrateInfo = null;
					if (!StringUtils.isEmpty(updateInfoString)) {
						JSONObject updateInfo = JsonUtils.parseJsonObject(
								updateInfoString, false);
						try {
							upgrateInfo = new UpgrateInfo(updateInfo
									.getString("content"), updateInfo
									.getString("download"), updateInfo
									.getInt("upgrade"), updateInfo
									.getLong("filesize"), updateInfo
									.getString("version"));
						} catch (Exception ex) {
						}
					}
					// A missing or unreadable upgrade entry leaves upgrateInfo null, and then the
					// dialog is not shown.
					if (upgrateInfo != null) {
						IntentLauncher.openUpdateDialog(SuperphoneApplication
								.getInstance(), upgrateInfo.getFilesize(),
								upgrateInfo.getVersion(), upgrateInfo.getContent(),
								upgrateInfo.getDownloadurl(), true);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}
}
