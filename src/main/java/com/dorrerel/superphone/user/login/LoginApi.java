/*
 * Logs a user in through ServerApi and keeps the session in PrefsStore. login sends the request
 * and hands a non-empty reply to parseLoginResponse. When the parsed errno is 0, it also stores
 * the whole reply as the voip list and calls SipManager's loadServers(1). parseLoginResponse
 * writes token, userid, allowed and allupload to preferences on success. saveUserInfo and
 * loadSavedUserInfo write and read the full set of UserInfo keys.
 */
package com.dorrerel.superphone.user.login;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginApi {

	public Map<String, Object> login(String mobile, String countryCode, String pwd) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HttpConfig config = new ServerApi(SuperphoneApplication.getAppContext()).login(mobile, countryCode, pwd);
		if(config.retry && config.timeoutMs == 200) {
			String string = config.token;
			if(!StringUtils.isEmpty(string)) {
				// parseLoginResponse returns null for an unparsable body, a non-numeric errno or a
				// missing field; in that case login itself returns null rather than a status map.
				map = parseLoginResponse(mobile, countryCode, pwd, string);
				// errno is stored as a boxed Integer, so it is compared with Integer.valueOf(0)
				// rather than with the string "0".
				if (map != null && Integer.valueOf(0).equals(map.get("errno"))) {
					saveVoipList(string);
				}
			} else {
				map.put("status", config.timeoutMs);
			}
		} else {
			map.put("status", config.timeoutMs);
		}
		return map;
	}

	/**
	 * Keeps the raw login reply text under "voipList", then calls loadServers(1) on the SipManager
	 * singleton.
	 */
	public void saveVoipList(String content) {
		new PrefsStore(SuperphoneApplication.getAppContext()).putString2("voipList", content);
		SipManager.getInstance().loadServers(1);
	}

	public HashMap<String, Object> parseLoginResponse(String mobile, String countryCode, String pwd, String jsonString) {
		HashMap<String, Object> resultMap = null;
		try {
			JSONObject jsonObject = JsonUtils.parseJsonObject(jsonString, false);
			if(jsonObject != null) {
				// Integer.parseInt throws on a missing or non-numeric errno; the catch below then
				// leaves resultMap null.
				int errno = Integer.parseInt(JsonUtils.optStringValue(jsonObject, "errno"));
				String content = JsonUtils.optStringValue(jsonObject, "content");

				UserInfo userInfo = new UserInfo();
				if(errno == 0) { // 登陆成功
					// getString and getJSONObject throw when a key is absent, so a success reply
					// lacking userid, token or contacts aborts before any preference is written.
					String id = jsonObject.getString("userid");
					String token = jsonObject.getString("token");
					JSONObject contatctObject = jsonObject.getJSONObject("contacts");
					String allowed = contatctObject.getString("allowed");
					String allupload = contatctObject.getString("allupload");

					userInfo.setLoginUserName(mobile);
					userInfo.setUserCountry(countryCode);
					userInfo.setUserId(id);
					userInfo.setUserToken(token);
					userInfo.setUserPassword(pwd);
					userInfo.setAllowed(allowed);
					userInfo.setAllupload(allupload);
					PrefsStore settings = new PrefsStore(SuperphoneApplication.getAppContext());
					settings.putString2("token", token);
					settings.putString2("userid", id);
					settings.putString2("allowed", allowed);
					settings.putString2("allupload", allupload);
				}
				// On a non-zero errno the map still carries an empty UserInfo under "usinfo".
				resultMap = new HashMap<String, Object>();
				resultMap.put("status", 200);
				resultMap.put("errno", errno);
				resultMap.put("content", content);
				resultMap.put("usinfo", userInfo);
			}
		} catch(Exception e) {

		}
		return resultMap;
	}

	public static UserInfo loadSavedUserInfo() {
		UserInfo userInfo = new UserInfo();
		PrefsStore settings = new PrefsStore(SuperphoneApplication.getAppContext());
		userInfo.setLoginUserName(settings.getString("username"));
		userInfo.setUserCountry(settings.getString("countryCode"));
		userInfo.setUserPassword(settings.getString("password"));
		userInfo.setUserToken(settings.getString("token"));
		userInfo.setUserId(settings.getString("userid"));
		userInfo.setAllowed(settings.getString("allowed"));
		userInfo.setAllupload(settings.getString("allupload"));
		return userInfo;
	}

	/**
	 * Country, username and password go through putString and the session fields through
	 * putString2; loadSavedUserInfo reads all seven keys back with getString.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		PrefsStore settings = new PrefsStore(SuperphoneApplication.getAppContext());
		settings.putString("countryCode",userInfo.getUserCountry() );
		settings.putString("username",userInfo.getLoginUserName() );
		settings.putString("password",userInfo.getUserPassword() );
		settings.putString2("token", userInfo.getUserToken());
		settings.putString2("userid", userInfo.getUserId());
		settings.putString2("allowed", userInfo.getAllowed());
		settings.putString2("allupload", userInfo.getAllupload());
	}

}
