/*
 * Applies the keyboard background that arrived by broadcast when its use button is tapped. It
 * hides the preview (8 is View.GONE) and logs event 8 with the resource name. It then saves the
 * numeric id to preferences and to the current user's stored record, refreshes the list and sends
 * dial list type 10.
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

class KeyBackgroundReceiverClickListener implements android.view.View.OnClickListener{
	final KeyBackgroundReceiver receiver;
	final String resourceName;
	final String resourceId;
	
	KeyBackgroundReceiverClickListener(KeyBackgroundReceiver keybackgroundreceiver, String name, String id){
		receiver = keybackgroundreceiver;
		resourceName = name;
		resourceId = id;
	}

	@Override
	public void onClick(View v){
		receiver.activity.previewLayout.setVisibility(8);
		AppUtils.logUmengEvent(8, resourceName);
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		// StringUtils.toInt turns the id string into the number stored under
		// currentKeyBordBackGround. The same number, turned back into a string, goes into the user
		// record below.
		prefsStore.putInt2("currentKeyBordBackGround", StringUtils.toInt(resourceId));
		UserStore userStore = new UserStore(receiver.activity);
		UserInfo userInfo = userStore.findUserInfo(UserSession.getUsername());
		// If no record exists for the session username, only the preference is updated.
		if(userInfo != null){
			userInfo.setKeyBackgroundId((new StringBuilder("")).append(StringUtils.toInt(resourceId)).toString());
			userStore.updateUserInfo(userInfo);
		}
		receiver.activity.backgroundAdapter.notifyDataSetChanged();
		BroadcastSender.sendDialListType(10);
	}
}
