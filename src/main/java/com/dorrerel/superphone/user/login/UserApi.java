/*
 * Wraps four ServerApi calls and turns each reply into a map for callers. queryDevice, queryOnline
 * and fetchContactList follow the same rule: when config.retry is true and config.timeoutMs is 200
 * the body in config.token is read, and otherwise only timeoutMs goes under "status".
 * queryBaseEntity always puts a BaseEntityInfo under "baseEntity". When errno is "0",
 * fetchContactList also stores the reply as the voip list and calls SipManager's loadServers(1).
 */
package com.dorrerel.superphone.user.login;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.BaseEntityJsonParser;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApi {
	/**
	 * Sends ServerApi.sendRegisterCode and returns errno, content and deviceid as strings; an
	 * unparsable body leaves only "status".
	 */
	public Map<String, Object> queryDevice(String mobile, String countryCode, String devId) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpConfig config = new ServerApi(SuperphoneApplication.getAppContext()).sendRegisterCode(mobile, countryCode, devId);
		if(config.retry && config.timeoutMs == 200) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(config.token, false);
			if(jsonObject != null) {
				String errno = JsonUtils.optStringValue(jsonObject, "errno");
				String content = JsonUtils.optStringValue(jsonObject, "content");
				String deviceid = JsonUtils.optStringValue(jsonObject, "deviceid");
				map.put("status", config.timeoutMs);
				map.put("errno", errno);
				map.put("content", content);
				map.put("deviceid", deviceid);
			} else {
				map.put("status", config.timeoutMs);
			}
		} else {
			map.put("status", config.timeoutMs);
		}
		return map;
	}
	
	/**
	 * Calls ServerApi.checkMobile. Unlike queryDevice, it reads errno as an int defaulting to -1
	 * and online as an int defaulting to 0, so callers compare numbers, not strings.
	 */
	public Map<String, Object> queryOnline(String mobile) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpConfig config = new ServerApi(SuperphoneApplication.getAppContext()).checkMobile(mobile);
		if(config.retry && config.timeoutMs == 200) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(config.token, false);
			if(jsonObject != null) {
				int errno = JsonUtils.optIntValue(jsonObject, "errno", -1);
				String content = JsonUtils.optStringValue(jsonObject, "content");
				map.put("status", config.timeoutMs);
				map.put("errno", errno);
				map.put("content", content);
				map.put("online", JsonUtils.optIntValue(jsonObject, "online", 0));
				map.put("userid", JsonUtils.optStringValue(jsonObject, "userid"));
			} else {
				map.put("status", config.timeoutMs);
			}
		} else {
			map.put("status", config.timeoutMs);
		}
		return map;
	}
	
	/**
	 * Passes appKey and appSecret to ServerApi.modifyPassword. A failed request or an empty body
	 * becomes BaseEntityInfo(-1, fixed message), so the "baseEntity" key is set on every path.
	 */
	public Map<String, Object> queryBaseEntity(String appKey, String appSecret) {
		Map<String, Object> resultMap = new HashMap<>();
		HttpConfig httpResult = new ServerApi(SuperphoneApplication.getAppContext()).modifyPassword(appKey, appSecret);
		if(httpResult.retry && httpResult.timeoutMs == 200) {
			String result = httpResult.token;
			if(!StringUtils.isEmpty(result)) {
				BaseEntityJsonParser parser = new BaseEntityJsonParser();
				BaseEntityInfo baseInfo = parser.parseBaseEntity(result);
				resultMap.put("baseEntity", baseInfo);
			} else {
				BaseEntityInfo baseInfo = new BaseEntityInfo(-1, "网络异常");
				resultMap.put("baseEntity", baseInfo);
			}
		} else {
			BaseEntityInfo baseInfo = new BaseEntityInfo(-1, "网络异常");
			resultMap.put("baseEntity", baseInfo);
		}
		return resultMap;
	}

	public Map<String, Object> fetchContactList(String mobile, String countryCode, String devId, String contentHash, String data) {
		Map<String, Object> map = new HashMap<String, Object>();
		// registerQuick is called statically, whereas the other methods here build a ServerApi
		// from the application context.
		HttpConfig config = ServerApi.registerQuick(mobile, countryCode, devId, contentHash, data);
		if(config.retry && config.timeoutMs == 200) {
			String string = config.token;
			if(!StringUtils.isEmpty(string)) {
				// parseUserInfo never returns null. On a parse failure it returns an empty map, so
				// map.get("errno") is null and the voip list is not saved. errno is a String here,
				// hence the comparison with "0".
				map = parseUserInfo(mobile, countryCode, string);
				if ("0".equals(map.get("errno"))) {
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
	 * Same as LoginApi.saveVoipList: the whole reply text is kept under "voipList" before
	 * loadServers(1) is called.
	 */
	public void saveVoipList(String content) {
		new PrefsStore(SuperphoneApplication.getAppContext()).putString2("voipList", content);
		SipManager.getInstance().loadServers(1);
	}
	
	/**
	 * userId is stored as the login user name. On errno "0" the password comes from the reply's
	 * passwd field rather than a caller argument. Unlike LoginApi.parseLoginResponse, nothing is
	 * written to preferences here.
	 */
	public HashMap<String, Object> parseUserInfo(String userId, String countryCode, String jsonString) {
		HashMap<String, Object> resultMap = new HashMap<>();
		try {
			JSONObject jsonObject = JsonUtils.parseJsonObject(jsonString, false);
			if(jsonObject != null) {
				String errno = JsonUtils.optStringValue(jsonObject, "errno");
				String content = JsonUtils.optStringValue(jsonObject, "content");
				UserInfo userInfo = new UserInfo();
				if("0".equals(errno)) {
					// A success reply missing userid, token, passwd or contacts throws, and the
					// catch returns resultMap empty because nothing was put before the throw.
					String id = jsonObject.getString("userid"); 
					String token = jsonObject.getString("token");
					String passwd = jsonObject.getString("passwd");
					JSONObject contatctObject = jsonObject.getJSONObject("contacts");
					String allowed = contatctObject.getString("allowed"); 
					String allupload = contatctObject.getString("allupload");
					
					userInfo.setLoginUserName(userId);
					userInfo.setUserCountry(countryCode);
					userInfo.setUserId(id);
					userInfo.setUserToken(token);
					userInfo.setUserPassword(passwd);
					userInfo.setAllowed(allowed);
					userInfo.setAllupload(allupload);
					
				}
				resultMap.put("status", 200);
				resultMap.put("errno", errno);
				resultMap.put("content", content);
				resultMap.put("usinfo", userInfo);
			}
		} catch(Exception e) {

		}
		return resultMap;
	}
}
