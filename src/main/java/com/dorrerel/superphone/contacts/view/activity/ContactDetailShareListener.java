/*
 * Sends a recommendation SMS to the contact number chosen from the share menu, then closes that
 * menu.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Context;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;

import java.util.List;

class ContactDetailShareListener implements OnMenuItemSelectListener {
	final ContactDetailActivity activity;
	final MenuDialog dialog;

	ContactDetailShareListener(ContactDetailActivity activity, MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSelect(int position, MenuDialog menuDialog, Object selectedItem,
			Object userData) {
		List<ShareEntity> shares = ShareUtils.getShareEntities();
		String body = "";
		// The text is the fourth share entity's body followed by its URL, used when at least four
		// entities exist and that one is not null. With three entities, or when that join is
		// empty, the built-in text is used instead.
		if (shares.size() >= 4 && shares.get(3) != null) {
			body = shares.get(3).getBody() + shares.get(3).getUrl();
		}
		String sharetext = "给你推荐个新APP，飞讯，挺好用的，打电话免费声音很棒，拨号也方便，去试试吧，等下用飞讯呼我哈！http://m.app.example/?t=3";
		sharetext = StringUtils.isEmpty(body) ? sharetext
				: body;
		// position indexes contactInfo.phoneList directly, so the menu has to list the numbers in
		// phoneList order.
		String number = activity.contactInfo.phoneList.get(position).content;
		IntentLauncher.sendSmsWithBody((Context) activity, number, sharetext);
		dialog.dismiss();
	}
}
