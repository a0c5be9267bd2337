/*
 * Sends blocking GET, form POST and multipart POST requests through one lazily built OkHttpClient.
 * That client has 60-second connect, read and write timeouts, follows redirects and runs
 * HeaderInterceptor on every request. Each call runs execute() on the calling thread and returns
 * the Response, which the caller then owns and must close.
 */
package com.dorrerel.superphone.common.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {

	private static OkHttpClient httpClient = null;

	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	public static OkHttpClient getClient() {
		// Built on the first call and returned unchanged on later ones.
		if (httpClient == null) {
			HeaderInterceptor headerInterceptor = new HeaderInterceptor();
			httpClient = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).addInterceptor(headerInterceptor).build();
		}
		return httpClient;
	}

	public static Response get(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		Response response = getClient().newCall(request).execute();
		return response;
	}

	public static Response postJson(String url, RequestParams requestParams) throws IOException {

		FormBody.Builder bodyBuilder = new FormBody.Builder();

		if (requestParams != null && requestParams.size() > 0) {
			for (RequestParam param : requestParams.getParams()) {
				bodyBuilder.add(param.name, param.value.toString());
			}
		}
		RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), "json");
		// The body is form-encoded (application/x-www-form-urlencoded), with one field per param
		// in list order using value.toString(). A null or empty RequestParams sends an empty form,
		// and a null value throws NullPointerException.
		FormBody body = bodyBuilder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = getClient().newCall(request).execute();
		return response;
	}

	public static Response postMultipart(String url, ArrayList<RequestParam> requestParamsList) throws IOException {
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

		for (int i = 0; i < requestParamsList.size(); i++) {
			RequestParam requestParam = requestParamsList.get(i);
			String name = requestParam.name;
			if (requestParam.urlEncode) {
				String filePathString = (String) requestParam.value;
				File photoFile = new File(filePathString);
				multipartBodyBuilder.addFormDataPart(name, filePathString, RequestBody.create(MediaType.parse("image/*"), photoFile));
			} else {
				// Other values become text parts only when they are Integer (in decimal form, so
				// 42 becomes "42") or String; a value of any other type adds no part.
				if(requestParam.value instanceof Integer){
					multipartBodyBuilder.addFormDataPart(name, "" + (Integer)requestParam.value);
				}else if(requestParam.value instanceof String){
					multipartBodyBuilder.addFormDataPart(name, (String)requestParam.value);
				}
			}
		}

		Request request = new Request.Builder().url(url).post(multipartBodyBuilder.build()).build();
		Response response = getClient().newCall(request).execute();
		return response;
	}

}
