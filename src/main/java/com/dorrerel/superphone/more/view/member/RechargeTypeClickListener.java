/*
 * Handles every click by calling the fragment's clearNumber, the same action
 * RechargeSubmitClickListener performs; the clicked view is not inspected.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;

class RechargeTypeClickListener implements View.OnClickListener {
	final SelectRecharedVTypeFragment fragment;

	RechargeTypeClickListener(SelectRecharedVTypeFragment fg) {
		fragment = fg;
	}

	@Override
	public void onClick(View v) {
		fragment.clearNumber();
	}
}// end class RechargeTypeClickListener
