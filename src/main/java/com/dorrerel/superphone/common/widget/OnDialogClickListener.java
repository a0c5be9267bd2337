package com.dorrerel.superphone.common.widget;

/**
 * Told which button of a dialog from BaseActivity.showConfirmDialog or showAlertDialog was
 * pressed: true for OK, false for the others.
 */
public interface OnDialogClickListener {
	void onClick(Boolean ok);
}
