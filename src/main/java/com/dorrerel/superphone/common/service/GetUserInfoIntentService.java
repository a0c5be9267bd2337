/*
 * An intent service that fetches the current user's profile body from RemoteApi, using the id,
 * username and country code from UserSession. It builds two results from that one body: a UserInfo
 * produced by ResponseParser, and a MemberPrivilege read from the JSON data object. Both are
 * passed to MemberPrivilegeRunnable through postTask, and either one may be null.
 */
package com.dorrerel.superphone.common.service;

import android.content.Intent;
import android.text.TextUtils;

import com.dorrerel.superphone.common.base.BaseTaskIntentService;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.network.RemoteApi;
import com.dorrerel.superphone.more.network.parser.ResponseParser;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;

import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetUserInfoIntentService extends BaseTaskIntentService {
	public GetUserInfoIntentService() {
		super("GetUserInfoIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		RemoteApi api = new RemoteApi();
		String body = api.fetchResponseBody(UserSession.getUserId(),
				UserSession.getUsername(), UserSession.getCountryCode());

		UserInfo userInfo = null;

		// If the body is null or empty, the parser is skipped and userInfo stays null.
		if (!TextUtils.isEmpty(body)) {
			ResponseParser parser = new ResponseParser();
			userInfo = parser.parseUserInfo(body);
		}
		MemberPrivilege memberPrivilege = null;
		// This block runs even when the body is empty. A null or malformed body throws, the catch
		// absorbs it, and memberPrivilege stays null.
		try {
			JSONObject response = new JSONObject(body);

			// A privilege is built only when errno is 0; a missing errno defaults to -1 and counts
			// as a failure. Fields missing from data become empty strings through optString.
			if (0 == response.optInt("errno", -1)) {
				memberPrivilege = new MemberPrivilege();
				JSONObject data = response.getJSONObject("data");
				memberPrivilege.setExpire_time(data.optString("expire_time"));
				memberPrivilege.setSurplus_min_num(data
						.optString("surplus_min_num"));
				// The user id comes from the session, not from the response.
				memberPrivilege.setUser_id(UserSession.getUserId());
				memberPrivilege.setVip(data.optString("vip"));
			}
		} catch (Exception e) {

		}

		postTask(new MemberPrivilegeRunnable(this, userInfo, memberPrivilege));
	}

}
