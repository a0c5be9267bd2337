package com.dorrerel.superphone.common.api;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

import java.io.IOException;

import okhttp3.ak;
import okhttp3.al;
import okhttp3.av;
import okhttp3.aw;
import okhttp3.ba;

final class HeaderInterceptor implements ak {
	@Override public ba a(al chain) throws IOException {

		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		av original = chain.a();

		aw requestBuilder = original.e()
				.b("Connection","close")
				.b("User-Agent", HttpHelper.getUserAgent())
				.b("X-API-UA", HttpHelper.getUserAgent())
				.b("X-API-USERID", prefsStore.getString("userid"))
				.b("X-API-TOKEN", prefsStore.getString("token")
				);

		av request = requestBuilder.a();
		ba response = chain.a(request);
		return response;
	}
}
