/*
 * Sends two account requests through ServerApi, one with sendLoginCode and one with setPassword,
 * and flattens each reply into a map. Both methods follow the same shape. When config.retry is
 * true and config.timeoutMs is 200, config.token is parsed as JSON and its errno and content
 * strings are copied out. Otherwise only the timeoutMs value goes under "status".
 */
package com.dorrerel.superphone.user.login;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountApi {
	public Map<String, Object> fetchAccount(String mobile, String countryCode, String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpConfig config = new ServerApi(SuperphoneApplication.getAppContext()).sendLoginCode(mobile, countryCode, code);
		// If config.token does not parse to a JSON object, no key is put and the returned map is
		// empty, so callers cannot assume "status" is present.
		if(config.retry && config.timeoutMs == 200) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(config.token, false);
			if(jsonObject != null) {
				String errno = JsonUtils.optStringValue(jsonObject, "errno");
				String content = JsonUtils.optStringValue(jsonObject, "content");
				map.put("status", config.timeoutMs);
				map.put("errno", errno);
				map.put("content", content);
			}
		} else {
			map.put("status", config.timeoutMs);
		}
		return map;
	}
	public Map<String, Object> fetchAccountWithToken(String mobile, String countryCode,String pwd, String token) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpConfig config = new ServerApi(SuperphoneApplication.getAppContext()).setPassword(mobile, countryCode, pwd, token);
		if(config.retry && config.timeoutMs == 200) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(config.token, false);
			if(jsonObject != null) {
				String errno = JsonUtils.optStringValue(jsonObject, "errno");
				String content = JsonUtils.optStringValue(jsonObject, "content");
				map.put("status", config.timeoutMs);
				map.put("errno", errno);
				map.put("content", content);
			}
		} else {
			map.put("status", config.timeoutMs);
		}
		return map;
	}
}
