/*
 * OkHttp interceptor that copies each outgoing request, adds fixed connection and user-agent
 * headers plus the user id and token read fresh from PrefsStore on every call, and passes the copy
 * down the chain.
 */
package com.dorrerel.superphone.common.api;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class HeaderInterceptor implements Interceptor {
	@Override public Response intercept(Interceptor.Chain chain) throws IOException {

		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		Request original = chain.request();

		// addHeader appends rather than replaces, so a request that already has one of these names
		// is sent with both values.
		Request.Builder requestBuilder = original.newBuilder()
				.addHeader("Connection","close")
				.addHeader("User-Agent", HttpHelper.getUserAgent())
				.addHeader("X-API-UA", HttpHelper.getUserAgent())
				.addHeader("X-API-USERID", prefsStore.getString("userid"))
				.addHeader("X-API-TOKEN", prefsStore.getString("token")
				);

		Request request = requestBuilder.build();
		Response response = chain.proceed(request);
		return response;
	}
}
