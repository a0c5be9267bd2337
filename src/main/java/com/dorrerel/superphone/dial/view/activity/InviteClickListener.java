/*
 * Click handler on the invite tip dialog. It calls InvitationCounter.shouldSendInvitation with the
 * phone number and true, ignores the result, and then closes the dialog activity.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

import com.dorrerel.superphone.dial.database.InvitationCounter;

class InviteClickListener implements View.OnClickListener {
	
	final InviteTipDialogActivity owner;

    final String phone;

    InviteClickListener(InviteTipDialogActivity activity, String phone) {
        super();
        owner = activity;
        this.phone = phone;
    }

	@Override
	public void onClick(View v) {
		new InvitationCounter().shouldSendInvitation(phone, true);
		owner.finish();
	}
    
}
