/*
 * Checks for an app upgrade in the background. onPreExecute shows the owner's progress dialog,
 * creating it if needed. doInBackground calls loadCachedGkInfo and returns a non-null marker only
 * if that call does not throw. onPostExecute closes the progress dialog, and when the info's
 * upgrade field is non-zero it opens the update dialog with the file size, version, content and
 * download URL.
 */
package com.dorrerel.superphone.common.widget;

import com.milenex.entity.ServerGkInfo;
import com.milenex.entity.UpgrateInfo;
import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;

/**
 * 用于检查升级信息的异步操作
 */
class UpgradeCheckTask extends AsyncTask {
	final UpgradeController owner;

	UpgradeCheckTask(UpgradeController upgradeController) {
		owner = upgradeController;
	}

	@Override
	protected void onPreExecute() {
		if (owner.dialog == null) {
			owner.dialog = new ProgressDialog(owner.context);
		}
		
		//加载中提示对话框
		owner.dialog.setCancelable(true);
		owner.dialog.getWindow().setType(2003);
		owner.dialog.setTitle("正在检查版本信息…");
		owner.dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			new ServerConfigUpdater().loadCachedGkInfo();
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		//取消等待框
		owner.dialog.dismiss();
		// A null result means the background call threw, so no upgrade prompt is shown.
		if (result != null) {

			//查询是否有更新
			ServerGkInfo gkInfo = new ServerConfigUpdater().loadCachedGkInfo();

			if (gkInfo != null) {
				UpgrateInfo upgrateInfo = gkInfo.getEntity();

				if (upgrateInfo.getUpgrade() != 0) {
					IntentLauncher.openUpdateDialog(SuperphoneApplication.getInstance(),
							upgrateInfo.getFilesize(),
							upgrateInfo.getVersion(),
							upgrateInfo.getContent(),
							upgrateInfo.getDownloadurl(), true);
				}
			}
		}
	}
}
