/*
 * Applies member data for GetUserInfoIntentService. It first broadcasts dial list type 26. Then,
 * when a UserInfo is present, it saves it under the current session username and either starts a
 * privilege fetch or saves the privilege it was given and announces a user-info update.
 */
package com.dorrerel.superphone.common.service;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.more.view.member.task.MemberTask;

class MemberPrivilegeRunnable implements Runnable {

	final GetUserInfoIntentService service;
	final UserInfo userInfo;
	final MemberPrivilege privilege;

	MemberPrivilegeRunnable(GetUserInfoIntentService service, UserInfo userInfo,
			MemberPrivilege privilege) {
		this.service = service;
		this.userInfo = userInfo;
		this.privilege = privilege;
	}

	@Override
	public void run() {
		BroadcastSender.sendDialListType(26);
		UserStore userStore = new UserStore(service);
		// A null userInfo stops after the broadcast, so nothing is saved and no privilege work
		// happens.
		if (userInfo != null) {
			userInfo.setUsername(UserSession.getUsername());
			userStore.saveUserInfo(userInfo);

			PrefsStore prefs = new PrefsStore(
					SuperphoneApplication.getAppContext());
			String userId = UserSession.getUserId();
			// The key is the user id followed by MemberPrivilege. An empty value means no
			// privilege text is stored yet, so MemberTask fetches it and the privilege passed in
			// is not saved.
			String text = prefs.getString(userId + "MemberPrivilege");
			if (StringUtils.isEmpty(text)) {
				MemberTask privilegeTask = new MemberTask();
				privilegeTask.execute();
			} else {
				MemberPrivilegeStore privilegeStore = new MemberPrivilegeStore(
						service);
				privilegeStore.savePrivilege(privilege);
				BroadcastSender.sendUserInfoUpdate();
			}
		}
	}
}
