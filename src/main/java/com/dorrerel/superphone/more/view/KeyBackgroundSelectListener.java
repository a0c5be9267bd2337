/*
 * Applies a keyboard background chosen from the activity's own list. It follows the same steps as
 * the broadcast path: hide the preview, store the numeric id under currentKeyBordBackGround and in
 * the current user's record, refresh the adapter and send dial list type 10. Here the id comes
 * from backgroundName, and event 8 is logged with logoUrl after the change rather than before it.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;

class KeyBackgroundSelectListener implements View.OnClickListener {

	final KeyBackgroundActivity activity;
	final String backgroundName;
	final String logoUrl;

	KeyBackgroundSelectListener(KeyBackgroundActivity activity,
			String backgroundName, String logoUrl) {
		this.activity = activity;
		this.backgroundName = backgroundName;
		this.logoUrl = logoUrl;
	}

	@Override
	public void onClick(View v) {
		activity.previewLayout.setVisibility(8);
		PrefsStore prefsStore = new PrefsStore(
				SuperphoneApplication.getAppContext());
		prefsStore.putInt2("currentKeyBordBackGround",
				StringUtils.toInt(backgroundName));
		UserStore userStore = new UserStore(activity);
		UserInfo userInfo = userStore.findUserInfo(UserSession.getUsername());
		// When no record exists for the session username, this step is skipped; the preference is
		// still written.
		if (userInfo != null) {
			userInfo.setKeyBackgroundId("" + StringUtils.toInt(backgroundName));
			userStore.updateUserInfo(userInfo);
		}
		activity.backgroundAdapter.notifyDataSetChanged();
		BroadcastSender.sendDialListType(10);
		AppUtils.logUmengEvent(8, logoUrl);
	}
}
