/*
 * Sends user feedback to the server and wraps the reply in a map under the single key baseEntity.
 */
package com.dorrerel.superphone.more.network;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.json.BaseEntityJsonParser;
import com.dorrerel.superphone.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ServerRequester 
 * @Description: 网络连接管理
 */
public class ServerRequester {
	
	public Map<String, Object> requestBaseEntity(int userid, String uname,
			String content) {
		int retryValue = -1;
		String retryKey = "baseEntity";
		String request_key = "";
		Map<String, Object> map = new HashMap<String, Object>();
		ServerApi serverApi = new ServerApi(
				SuperphoneApplication.getAppContext());
		HttpConfig responseEntity = serverApi.sendFeedback(userid, uname,
				content);
		// An accepted response with a body stores the parsed entity, and a rejected one stores an
		// entity with errno -1 and a fixed network error message. An accepted response with an
		// empty body falls into neither branch and returns an empty map, so callers must allow for
		// a missing key.
		if (responseEntity.retry && responseEntity.timeoutMs == 200) {
			if (!StringUtils.isEmpty(responseEntity.token)) {
				request_key = responseEntity.token;
				BaseEntityInfo baseEntity = new BaseEntityJsonParser()
						.parseBaseEntity(request_key);
				retryValue = baseEntity.getErrno();
				responseEntity.userAgent = String.valueOf(retryValue);
				responseEntity.token = baseEntity.getContent();
				map.put(retryKey, baseEntity);
			}
		} else {
			map.put(retryKey, new BaseEntityInfo(retryValue, "网络异常"));
		}

		return map;
	}

}
