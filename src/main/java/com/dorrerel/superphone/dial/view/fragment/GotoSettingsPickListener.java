/*
 * Handles the pick on DialTopFragment2's show-number error dialog. It opens common settings only
 * when ok is chosen and the fragment set openSettingPending.
 */
package com.dorrerel.superphone.dial.view.fragment;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class GotoSettingsPickListener implements DialogCallback {
	final DialTopFragment2 fragment;

	GotoSettingsPickListener(DialTopFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog,
			Object tag, Object extra) {
		// Without openSettingPending, ok does nothing here.
		if (pick.equals(DialogPick.ok) && fragment.openSettingPending) {
			IntentLauncher.openCommonSetting(fragment.getActivity());
		}
	}

}
