/*
 * Negative-button handler for the date picker dialog; it keeps its owner and does nothing itself
 * when clicked.
 */
package com.dorrerel.superphone.common.widget;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DatePickerHelper owner;

	CancelClickListener(DatePickerHelper datePickerHelper) {
		owner = datePickerHelper;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
