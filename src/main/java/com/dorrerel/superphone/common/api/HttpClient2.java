package com.dorrerel.superphone.common.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.ad;
import okhttp3.am;
import okhttp3.an;
import okhttp3.ao;
import okhttp3.aq;
import okhttp3.as;
import okhttp3.av;
import okhttp3.aw;
import okhttp3.ax;
import okhttp3.ba;

public class HttpClient2 {

	private static aq httpClient = null;

	public static final am JSON_MEDIA_TYPE = am.a("application/json; charset=utf-8");

	public static aq getClient() {
		if (httpClient == null) {
			HeaderInterceptor headerInterceptor = new HeaderInterceptor();
			httpClient = new as().b(60, TimeUnit.SECONDS).c(60, TimeUnit.SECONDS).a(60, TimeUnit.SECONDS).b(true).a(true).a(headerInterceptor).a();
		}
		return httpClient;
	}

	public static ba get(String url) throws IOException {
		av request = new aw().a(url).a();
		ba response = getClient().a(request).a();
		return response;
	}

	public static ba postJson(String url, RequestParams requestParams) throws IOException {

		ad bodyBuilder = new ad();

		if (requestParams != null && requestParams.size() > 0) {
			for (RequestParam param : requestParams.getParams()) {
				bodyBuilder.a(param.name, param.value.toString());
			}
		}
		ax.a(am.a("application/json; charset=UTF-8"), "json");
		ac body = bodyBuilder.a();
		av request = new aw().a(url).a(body).a();
		ba response = getClient().a(request).a();
		return response;
	}

	public static ba postMultipart(String url, ArrayList<RequestParam> requestParamsList) throws IOException {
		ao multipartBodyBuilder = new ao().a(an.e);

		for (int i = 0; i < requestParamsList.size(); i++) {
			RequestParam requestParam = requestParamsList.get(i);
			String name = requestParam.name;
			if (requestParam.urlEncode) {
				String filePathString = (String) requestParam.value;
				File photoFile = new File(filePathString);
				multipartBodyBuilder.a(name, filePathString, ax.a(am.a("image/*"), photoFile));
			} else {
				if(requestParam.value instanceof Integer){
					multipartBodyBuilder.a(name, "" + (Integer)requestParam.value);
				}else if(requestParam.value instanceof String){
					multipartBodyBuilder.a(name, (String)requestParam.value);
				}
			}
		}

		av request = new aw().a(url).a(multipartBodyBuilder.a()).a();
		ba response = getClient().a(request).a();
		return response;
	}

}
