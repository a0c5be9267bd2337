/*
 * Avatar click on the user detail screen opens a large head picture when the head image's tag is
 * non-empty. If the shown user is the signed-in one, the URL comes from UserStore. Otherwise it
 * comes from FriendListHelper, falling back to the friend's own headPicUrl.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.share.UserSession;

/**
 * 头像处理
 * 
 */
class UserAvatarClickListener implements android.view.View.OnClickListener {

	final DorrerelUserDetailActivity activity;

	UserAvatarClickListener(DorrerelUserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_contact_head_default) {
			String url = (String) activity.headImage.getTag();
			if (activity.headImage.getTag() != null
					&& !StringUtils.isEmpty(url)) {
				// The stored "userid" preference identifies the signed-in user.
				PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
				String userId = store.getString("userid");
				
				String headPicUrl = "";
				// The stored id is a String, so StringUtils.toLong converts it before comparing it
				// with the numeric friend.userId.
				if (activity.friend.userId == StringUtils.toLong(userId)) {
					headPicUrl = new UserStore(activity.getApplicationContext())
							.findUserInfo(UserSession.getUsername())
							.getImageUrlLarge();
				} else {
					headPicUrl = FriendListHelper
							.getHeadPicUrl(activity.friend.userId);
					// An empty looked-up URL falls back to the URL kept on the friend entity.
					if (StringUtils.isEmpty(headPicUrl)) {
					    headPicUrl = activity.friend.headPicUrl;
                    }
				}
				// Contact id 0 is passed because this screen carries no contact record.
				IntentLauncher.openImage(activity, headPicUrl, 0);
			}
		}
	}
}
