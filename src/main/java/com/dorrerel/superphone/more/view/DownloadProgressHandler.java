/*
 * Handler that turns download task messages into screen updates. A progress message updates the
 * percent text, and also the notification while downloadState is 2. A finish or a failure clears
 * the downloading flags and removes notification 1000, then either opens the installer or shows an
 * error.
 */
package com.dorrerel.superphone.more.view;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.NotificationUtils;

import java.io.File;

/**
 * ApkDownloadTask messages: 2022 progress (arg1 percent), 2023 finished (obj the file path),
 * 2024 failed. The progress is kept in notificationId, which the notification shows.
 */
class DownloadProgressHandler extends Handler {

	final UpdateDialogActivity activity;

	DownloadProgressHandler(UpdateDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2022:
			activity.notificationId = msg.arg1;
			if (activity.progressText != null) {
				activity.progressText.setText(msg.arg1 + "%");
			}
			// The notification is only refreshed in download state 2, and other states update just
			// the text.
			if (activity.downloadState == 2) {
				activity.notification = NotificationUtils.showDownloadNotification(1000, "",
						activity.notificationId);
			}
			break;
		case 2023:
			// isDownloading is static, so clearing it here lets a new download start from any
			// instance of the screen.
			UpdateDialogActivity.isDownloading = false;
			activity.downloadState = 0;
			NotificationUtils.cancelNotification(1000);
			// With no file path the download ends quietly, without opening the installer.
			if (msg.obj != null) {
				IntentLauncher.openViewData(activity, Uri.fromFile(new File((String) msg.obj)),
						"application/vnd.android.package-archive");
			}
			break;
		case 2024:
			UpdateDialogActivity.isDownloading = false;
			activity.downloadState = 0;
			NotificationUtils.cancelNotification(1000);
			// The dialog is skipped while the activity is finishing, since it could not be shown
			// then.
			if (!activity.isFinishing()) {
				activity.showMessageDialog("下载失败，请稍后重试");
			}
			break;
		default:
			break;
		}
	}
}
