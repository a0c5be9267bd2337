/*
 * Handles the pick on a dialog about one phone number. An ok pick passes the number to
 * IntentLauncher.openAddContact, a cancel pick calls shouldSendInvitation with true on a new
 * InvitationCounter, and any other pick does nothing.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.dial.database.InvitationCounter;

final class DialPromptListener implements DialogCallback {

	/**
	 * Context and number are fixed at construction and used for whichever pick arrives.
	 */
	final Context context;
	final String phone;

	DialPromptListener(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object sender,
			Object arg) {
		if (pick.equals(CustomzieHelp.DialogPick.ok)) {
			IntentLauncher.openAddContact(context, phone, 0);
		} else if (pick.equals(CustomzieHelp.DialogPick.cancel)) {
			new InvitationCounter().shouldSendInvitation(phone, true);
		}
	}
}
