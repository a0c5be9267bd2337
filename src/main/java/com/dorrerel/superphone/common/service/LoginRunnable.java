/*
 * Performs a server login on a background thread, using the country code, username and password
 * saved in preferences. On success it hands the returned token and user id to SipManager to store
 * the account.
 */
package com.dorrerel.superphone.common.service;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.Map;

class LoginRunnable implements Runnable {

	final DorrerelService service;

	LoginRunnable(DorrerelService owner) {
		this.service = owner;
	}

	@Override
	public void run() {
		PrefsStore store = new PrefsStore(service);
		String countrycode = store.getString("countryCode");
		String loginName = store.getString("username");
		String password = store.getString("password");
		LoginApi loginApi = new LoginApi();

		Map<String, Object> result = loginApi.login(loginName, countrycode,
				password);

		// Only status 200 with errno 0 and a UserInfo counts as success. Any other reply, or a
		// null or empty result, leaves the saved account unchanged.
		if (result != null && result.size() > 0) {
			int status = (Integer) result.get("status");
			if (status == 200) {
				int errno = (Integer) result.get("errno");
				UserInfo usInfo = (UserInfo) result.get("usinfo");
				if (errno == 0 && usInfo != null) {
					SipManager.getInstance().saveAccount(loginName,
							countrycode, password, usInfo.getUserToken(),
							usInfo.getUserId(), true);
				}
			}
		}
		// Reached at the end of every normal run, so DorrerelService.loginServer can start another
		// login afterwards.
		service.loginLock = false;
	}
}
