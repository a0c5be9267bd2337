/*
 * Turns taps on the dialog's ok, retry and cancel buttons into DialogPick calls on the dialog's
 * DialogCallback, then closes the dialog when dismissOnClick is set or the cancel button was
 * tapped.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;

/**
 * This presents the click listener installed to handle any button clicks the
 * dialog reacts to.
 * 
 */
class ButtonClickListener implements View.OnClickListener {

	final CustomizeDialog dialog;

	ButtonClickListener(CustomizeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener != null) {
			switch (view.getId()) {
			case R.id.control_customize_dialog_button_ok:
				// Set before onPick so DialogCancelListener, which runs when the cancel below goes
				// through, does not send a second cancel pick for the same tap.
				dialog.buttonClicked = true;
				dialog.listener.onPick(DialogPick.ok, dialog, null, null);
				break;
			case R.id.control_customize_dialog_button_reply:
				dialog.buttonClicked = true;
				dialog.listener.onPick(DialogPick.retry, dialog, null, null);
				break;
			case R.id.control_customize_dialog_button_cancel:
				dialog.buttonClicked = true;
				dialog.listener.onPick(DialogPick.cancel, dialog, null, null);
				break;
			}
		}
		// A tap on a view with any other id, such as the ok button's layout, sends no pick but
		// still closes the dialog when dismissOnClick is true. The dialog is canceled first and
		// reset afterwards, so the listener has already been called.
		if (dialog.dismissOnClick || (view.getId() == R.id.control_customize_dialog_button_cancel)) {
			dialog.cancelDialog(false);
			dialog.reset();
		}
	}
}
