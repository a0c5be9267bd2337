/*
 * Keeps the recharge fragment's clear button and tip in step with the amount field: the clear
 * button is visible only while the field holds text.
 */
package com.dorrerel.superphone.more.view.member;

import android.text.Editable;
import android.view.View;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class AmountTextWatcher extends TextWatcherAdapter {
	final SelectRecharedVTypeFragment fragment;

	AmountTextWatcher(SelectRecharedVTypeFragment fg) {
		fragment = fg;
	}

	@Override
	public void afterTextChanged(Editable text) {
		if (text.length() > 0) {
			fragment.clearNumberButton.setVisibility(View.VISIBLE);
		} else {
			fragment.clearNumberButton.setVisibility(View.INVISIBLE);
		}
		// The tip is only ever hidden here, once the field is empty; this watcher never makes it
		// visible again.
		if (text.length() <= 0) {
			fragment.tipTextView.setVisibility(View.GONE);
		}
	}// end afterTextChanged
}// end class AmountTextWatcher
