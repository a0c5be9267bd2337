package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.sync.ClearCloudBackupTask;

/**
 * OK on the clear dialog deletes the cloud backup; the result comes back as onData 3.
 */
class ConfirmListener implements DialogCallback {

	final BackUpContactActivity activity;

	ConfirmListener(BackUpContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
		if (pick == DialogPick.ok) {
			activity.showProgressDialog();
			new ClearCloudBackupTask(activity).execute();
		}
	}
}
