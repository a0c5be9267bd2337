/*
 * Decides whether to send a friend invitation for a phone, keeping a per-phone counter as a JSON
 * object in the invitionFriend preference. A phone seen for the first time is stored at 2, and an
 * idle call sets it to 0, which stops invitations for that phone for good. Otherwise the counter
 * rises by one per call. When it reaches 3, the method returns true and resets it to 1.
 */
package com.dorrerel.superphone.dial.database;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**邀请好友业务
 */
public class InvitationCounter {

	/**
	 * 需要发送邀请时返回true，不需要时返回false
	 */
	public boolean shouldSendInvitation(String phone, boolean isIdle) {
		PrefsStore prefSettings = new PrefsStore(SuperphoneApplication.getInstance());
		String json = prefSettings.getString("invitionFriend");
		if (StringUtils.isEmpty(json)) {
			Map<String, Integer> idCache = new HashMap<String, Integer>();
			idCache.put(phone, 2);
			prefSettings.putString2("invitionFriend", new JSONObject(idCache).toString());

		} else {
			try {
				Map<String, Integer> idCache = new HashMap<String, Integer>();
				// If the stored JSON cannot be parsed, the catch leaves the preference unchanged
				// and the method returns false.
				JSONObject jsonObject = new JSONObject(json);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// 读取缓存数据
					int value = jsonObject.getInt(key);
					idCache.put(key, value);
				}

				// Trace for a new phone on non-idle calls: 2 (false), 3 (false), then 1 and true,
				// then 2, 3 and true again. An invitation therefore comes every third call.
				if (idCache.containsKey(phone)) {
					// Idle sets the phone to 0 whatever its count. From then on the non-idle
					// branch returns false for that phone without changing it.
					if (isIdle) {
						idCache.put(phone, 0);
						prefSettings.putString2("invitionFriend", new JSONObject(idCache).toString());
						return false;
					} else {
						Integer integer = idCache.get(phone);
						if (integer == 0) {
							return false;
						} else if (integer == 3) {
						    // 可以发邀请了
							idCache.put(phone, 1);
							prefSettings.putString2("invitionFriend", new JSONObject(idCache).toString());
							return true;
						} else {
							idCache.put(phone, idCache.get(phone) + 1);
							prefSettings.putString2("invitionFriend", new JSONObject(idCache).toString());
							return false;
						}
					}
				} else {
					idCache.put(phone, 2);
					prefSettings.putString2("invitionFriend", new JSONObject(idCache).toString());
				}
			} catch (JSONException e) {
			}
		}
		return false;

	}

}
