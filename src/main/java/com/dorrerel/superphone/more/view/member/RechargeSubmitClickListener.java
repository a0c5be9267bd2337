/*
 * Every click on the attached view calls the fragment's clearNumber and does nothing else; the
 * clicked view is ignored.
 */
package com.dorrerel.superphone.more.view.member;

import android.view.View;

class RechargeSubmitClickListener implements View.OnClickListener {
	final SelectRecharedVTypeFragment fragment;

	RechargeSubmitClickListener(SelectRecharedVTypeFragment fg) {
		fragment = fg;
	}

	@Override
	public void onClick(View v) {
		fragment.clearNumber();
	}
}// end class RechargeSubmitClickListener
