/*
 * Handles the not-registered dialog from an order: the confirm pick opens an SMS to the entered
 * phone number, prefilled with the weigxin_dev_text string, using the fragment's activity; other
 * picks do nothing.
 */
package com.dorrerel.superphone.more.view.member;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class InviteDialogListener implements DialogCallback {

	final ProductOrderTask owner;
	
	final  String phone;
	
	InviteDialogListener(ProductOrderTask owner, String phone) {
		this.owner = owner;
		this.phone = phone;
	}
	
	@Override
	public void onPick(DialogPick which, CustomizeDialog dialog,
			Object data, Object arg) {
		if (which.equals(DialogPick.ok)) {
			IntentLauncher.sendSmsWithBody(
					owner.fragment.getActivity(),
					phone, owner.fragment.getString(R.string.weigxin_dev_text));
		}
	}
}
