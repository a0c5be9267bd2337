/*
 * Handles a tap on the notify-online control of the contact detail screen. With more than one
 * number, it shows a menu of the non-blank numbers and leaves the choice to
 * ContactDetailNotifyPickListener. With a single number it acts at once. Offline, it opens the SMS
 * composer with the default notify text; online, it stores the number in pendingText and starts a
 * JsonFetchTask reporting to the activity's requestCallback.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Context;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.network.JsonFetchTask;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.List;

class ContactDetailNotifyClickListener implements View.OnClickListener {
	final ContactDetailActivity activity;
	final List<ContactItemInfo> items;

	ContactDetailNotifyClickListener(ContactDetailActivity activity,
			List<ContactItemInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		if (items.size() > 1) {
			MenuDialog dialog = new MenuDialog(activity);
			// i counts every item, blank ones included, so each ActionItem id equals that number's
			// index in items; for example, items [a, null, c] give ids 0 and 2.
			int i = 0;
			List<ActionItem> list = new ArrayList<>();
			for (ContactItemInfo item : items) {
				if (item != null && !StringUtils.isEmpty(item.content))
					list.add(new ActionItem(i, item.content));
				i++;
			}
			dialog.setTitle("选择提醒上线的号码");
			dialog.setItems(list, false);

			dialog.setItemListener(new ContactDetailNotifyPickListener(this,dialog));
			dialog.show();
		} else {
			// This branch needs items to hold at least one entry, since both paths read
			// items.get(0).
			if (!NetworkUtil.isNetworkAvailable()) {
				String number = items.get(0).content;
				IntentLauncher.sendSmsWithBody((Context) activity, number,
						activity.getString(R.string.default_notify_online_msg));
				return;
			}
			// pendingText is the number that ContactDetailNotifyMsgTask later sends the SMS to.
			activity.pendingText = items.get(0).content;

			activity.dialer = new JsonFetchTask();
			activity.dialer.setCallback(activity.requestCallback);
			activity.dialer.executeTask(new String[] { items.get(0).dorrerelFriendId + "",
					UserSession.getUsername() });
		}
	}
}
