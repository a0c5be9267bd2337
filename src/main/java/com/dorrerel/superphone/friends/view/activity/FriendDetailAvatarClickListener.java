/*
 * Click handler for the detail screen's avatar. On the default head view, it opens the friend's
 * head picture in the image viewer, but only when the avatar view carries a non-empty tag.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

class FriendDetailAvatarClickListener implements android.view.View.OnClickListener {

	final FriendDetailActivity activity;

	FriendDetailAvatarClickListener(FriendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_contact_head_default) {
			String url = (String) activity.avatarView.getTag();
			// The tag only gates the action. The URL that is opened comes from FriendListHelper by
			// userId, not from the tag itself.
			if (activity.avatarView.getTag() != null
					&& !StringUtils.isEmpty(url)) {
				String headPicUrl = FriendListHelper.getHeadPicUrl(activity.friend.userId);
				// A null contactInfo passes contact id 0 instead of failing.
				IntentLauncher.openImage(activity, headPicUrl,
						(activity.contactInfo == null ? 0 : activity.contactInfo.contactId));
			}
		}
	}

}
