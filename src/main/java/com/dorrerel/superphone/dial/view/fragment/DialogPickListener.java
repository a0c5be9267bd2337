/*
 * Reacts to the dialog shown when a one-digit input has no one-touch entry: only the OK pick opens
 * the one-touch dial settings, and any other pick does nothing here.
 */
package com.dorrerel.superphone.dial.view.fragment;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class DialogPickListener implements DialogCallback {
    final T9SearchResultFragment fragment;

    DialogPickListener(T9SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag, Object value) {
        if (pick.equals(DialogPick.ok)) {
            // 调整到长拨号设置界面
            IntentLauncher.openOneTouchDial(fragment.getActivity());
        }
    }
}
