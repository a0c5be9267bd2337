/*
 * Handles the pick on the key-sound screen's dialog. Only the cancel choice acts, opening the
 * member page with 201503. OK and any other pick do nothing, and this callback never dismisses the
 * dialog.
 */
package com.dorrerel.superphone.more.view;

import android.content.Context;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class KeySoundDialogListener implements DialogCallback {

	final KeySoundSettingActivity activity;

	KeySoundDialogListener(KeySoundSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog customizeDialog,
			Object object, Object object2) {
		if (pick.equals(DialogPick.cancel)) {
			IntentLauncher.openMemberPage((Context) activity, 201503);
		}
	}
}
