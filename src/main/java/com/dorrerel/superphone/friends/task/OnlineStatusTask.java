/*
 * Checks whether one user is online. It returns a map with the user id and online=true only when
 * the queried result has status 200, errno 0 and online 1, and carries a non-empty user id. Every
 * other outcome, including any exception, gives null.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.login.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取好友所在线状态的异步任务
 */
public class OnlineStatusTask extends ProgressAsyncTask<String, Void, Map<String, Object>> {

	protected Map<String, Object> doInBackground(String... params) {
		try {
			String[] ids = params;

			UserApi uapi = new UserApi();
			Map<String, Object> res = uapi.queryOnline(ids[0]);
			// A missing or non-Integer field throws here. The catch below turns that into a null
			// result.
			int status = ((Integer) res.get("status")).intValue();
			int errno = ((Integer) res.get("errno")).intValue();
			int onlineState = ((Integer) res.get("online")).intValue();
			// Only params[0] is queried. A user who is offline and a failed query both give null.
			if (status == 200 && errno == 0) {
				if (1 == onlineState) {
					String userid = (String) res.get("userid");
					if (!StringUtils.isEmpty(userid)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userid", userid);
						map.put("online", true);
						return map;
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}
}
