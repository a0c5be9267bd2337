package com.dorrerel.superphone.common.widget;

import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;

/**
 * Receives the button picks of a CustomizeDialog set up with configure(), and
 * its cancel.
 * 
 */
public interface DialogCallback {
	/** Method called when a button is pressed. */
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2);
}
