/*
 * Handles a choice in the notify-online menu built by ContactDetailNotifyClickListener. For the
 * chosen number it does what that listener does for a lone one: it sends an SMS with the default
 * text when offline, or starts a server request when online.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Context;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.dial.network.JsonFetchTask;
import com.dorrerel.superphone.more.share.UserSession;

class ContactDetailNotifyPickListener implements OnMenuItemSelectListener {
	private final MenuDialog dialog;
	final ContactDetailNotifyClickListener owner;

	ContactDetailNotifyPickListener(ContactDetailNotifyClickListener owner, MenuDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onSelect(int position, MenuDialog menuDialog, Object selectedItem,
			Object userData) {
		// position is used directly as an index into owner.items, so it must equal the item's
		// index there, blank entries included.
		if (!NetworkUtil.isNetworkAvailable()) {
			String number = owner.items.get(position).content;
			IntentLauncher.sendSmsWithBody((Context) owner.activity, number, owner.activity
					.getString(R.string.default_notify_online_msg));
			// Dismiss the menu once the SMS screen is launched.
			dialog.dismiss();
			return;
		}
		// When online the menu is not dismissed here; pendingText holds the number that
		// ContactDetailNotifyMsgTask sends the SMS to.
		owner.activity.pendingText = owner.items.get(position).content;

		owner.activity.dialer = new JsonFetchTask();
		owner.activity.dialer.setCallback(owner.activity.requestCallback);
		owner.activity.dialer.executeTask(new String[] {
				owner.items.get(position).dorrerelFriendId + "",
				UserSession.getUsername() });
	}
}
