/*
 * Opens the full image viewer when the contact's head picture is tapped, but only if headImage
 * carries a non-empty string tag.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;

class ContactDetailPhotoClickListener implements View.OnClickListener {
	private final ContactDetailActivity activity;

	ContactDetailPhotoClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps on any other view do nothing, and so does a tap on a head with no tag or an empty
		// one.
		if (v.getId() == R.id.public_contact_head_default
				&& activity.headImage.getTag() != null
				&& !StringUtils.isEmpty((String) activity.headImage.getTag())) {
			// The contact's own photoUri wins; only when it is empty is the avatar URL taken from
			// ContactCacheUtils. The contactId is passed along with the URL.
			String url = "";
			if (!TextUtils.isEmpty(activity.contactInfo.photoUri)) {
				url = activity.contactInfo.photoUri;
			} else {
				url = ContactCacheUtils
						.getAvatarUrl(activity.contactInfo);
			}
			IntentLauncher.openImage(activity, url,
					activity.contactInfo.contactId);
		}
	}

}
