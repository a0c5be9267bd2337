/*
 * Keeps a user's member-privilege JSON in preferences under the key userId + "MemberPrivilege" and
 * parses it back into a MemberPrivilege. saveRaw stores the server text whole. savePrivilege edits
 * only the expire_time, surplus_min_num and vip values inside that stored text, so saveRaw must
 * already have run for the current session user. The save and load methods are synchronized on the
 * instance.
 */
package com.dorrerel.superphone.more.view.member.storage.privilege;

import android.content.Context;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;

public class MemberPrivilegeStore {
	private PrefsStore preferenceStore = new PrefsStore(
		SuperphoneApplication.getAppContext());
	
	public MemberPrivilegeStore(Context c) {
	
	}
	public synchronized void saveRaw(String json) {
		preferenceStore.putString2(UserSession.getUserId() + "MemberPrivilege",
			json);
	}
	
	public synchronized void savePrivilege(MemberPrivilege privilege) {
		String privilegeJson = preferenceStore.getString(UserSession.getUserId() + "MemberPrivilege");
		// The pattern matches only when the three keys sit next to each other in exactly this
		// order, with quoted expire_time and surplus_min_num values; if nothing matches,
		// replaceAll returns the text unchanged and it is saved back as it was.
		privilegeJson = privilegeJson.replaceAll("\"expire_time\":\"(.*?)\",\"surplus_min_num\":\"(.*?)\",\"vip\":(.*?),", "\"expire_time\":\"" + privilege.getExpire_time() + "\",\"surplus_min_num\":\"" + privilege.getSurplus_min_num() + "\",\"vip\":" + privilege.getVip() + ",");
		preferenceStore.putString2(UserSession.getUserId() + "MemberPrivilege",
			privilegeJson);
	}
	
	/**
	 * Reads with the userid passed in, not with the session user id that both save methods use for
	 * the key.
	 */
	public synchronized MemberPrivilege loadPrivilege(String userid) {
		PrefsStore preferenceStore = new PrefsStore(
			SuperphoneApplication.getAppContext());
		String json = preferenceStore.getString(userid + "MemberPrivilege");
		ServerDataParser jsonParser = new ServerDataParser();
		return jsonParser.parseMemberPrivilege(json);
	}
}
