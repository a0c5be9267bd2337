package com.dorrerel.superphone.common.widget;

import android.content.Context;

/**
 * 检查升级: show() runs UpgradeCheckTask, which shows the checking dialog and then the update
 * dialog when the cached server config announces a new version.
 */
public class UpgradeController {
	final Context context;
	/**
	 * Created by UpgradeCheckTask on its first run.
	 */
	ProgressDialog dialog;

	public UpgradeController(Context context) {
		this.context = context;
	}

	/**
	 * Reuses a checking dialog the caller already shows; the task dismisses it when done.
	 */
	public UpgradeController(Context context, ProgressDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	public void show() {
		new UpgradeCheckTask(this).execute();
	}
}
