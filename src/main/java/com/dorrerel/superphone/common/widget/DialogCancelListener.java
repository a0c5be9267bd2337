/*
 * Routes a cancel of the dialog in one of two ways. It goes to the DialogCallback as
 * DialogPick.cancel when keepListener is set, a listener exists and no button was tapped.
 * Otherwise it goes to the caller's cancelListener, if there is one.
 */
package com.dorrerel.superphone.common.widget;

import android.content.DialogInterface;

import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;

/**
 * This presents the cancel listener installed to handle the dialog dismissing
 * itself.
 * 
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	final CustomizeDialog dialog;

	DialogCancelListener(CustomizeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialog.keepListener && (dialog.listener != null) && !dialog.buttonClicked) {
			dialog.listener.onPick(DialogPick.cancel, dialog, null, null);
		} else if (dialog.cancelListener != null) {
			dialog.cancelListener.onCancel(dialogInterface);
		}
	}

}
