/*
 * Fetches the resource list from the server and converts the JSON body into ResourceInfo objects.
 * fetchResourceList makes the request and passes an accepted body to parseResourceList.
 * parseResourceList can also be called on its own with JSON from elsewhere.
 */
package com.dorrerel.superphone.more.network;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ResourceListLoader 
 * @Description: 资源网络管理
 */
public class ResourceListLoader {

	
	public List<ResourceInfo> fetchResourceList(int type,int indexFavorite) {
		ServerApi serverApi = new ServerApi(
				SuperphoneApplication.getAppContext());
		List<ResourceInfo> resourList = null;
		// The type and favourite index come from the caller, while 0 and 100 are fixed.
		HttpConfig responseEntity = serverApi.getResourceList(type, 0, 100, indexFavorite);

		AppLogs.logDefault("serverList:" + responseEntity.timeoutMs + "\r\n"
				+ responseEntity.token);
		// A null result means the request was not accepted or the body was empty. An empty list
		// means the body parsed but held no items.
		if (responseEntity.retry && responseEntity.timeoutMs == 200) {
			String request_key = responseEntity.token;
			if (!StringUtils.isEmpty(request_key)) {
				resourList = parseResourceList(request_key);
			}
		}
		return resourList;
	}

	public List<ResourceInfo> parseResourceList(String json) {
		List<ResourceInfo> resourList = new ArrayList<ResourceInfo>();
		try {
			JSONObject mainJsonObject = JsonUtils.parseJsonObject(json, false);
			// A body without errno, or one that does not parse, yields an empty list.
			if (mainJsonObject == null || !mainJsonObject.has("errno")) {
				return resourList;
			}
			if (mainJsonObject.getInt("errno") == 0
					&& mainJsonObject.has("list")) {
				JSONArray array = (JSONArray) mainJsonObject.get("list");
				if (array != null && array.length() > 0) {
					ResourceInfo info;
					JSONObject jsonObject;
					// A missing key, or a non-numeric category_id or filesize, throws inside the
					// loop. The catch below logs it and keeps the items built before, so a bad
					// third entry leaves a list of the first two.
					for (int i = 0; i < array.length(); i++) {
						info = new ResourceInfo();
						jsonObject = (JSONObject) array.get(i);
						info.setResourceId(jsonObject.getString("id"));
						// Only the string "1" marks a resource as new.
						info.setNew((jsonObject.getString("new")).equals("1") ? true
								: false);
						info.setResourceName(jsonObject.getString("name"));
						info.setResourceType(Integer.parseInt(jsonObject.getString("category_id")));
						info.setLogoImageUrl(jsonObject.getString("thumb"));
						info.setDownloadUrl(jsonObject.getString("download_url"));
						info.setExtraInfo(jsonObject.getString("preview"));
						info.setScore(jsonObject.getString("vip"));
						info.setFileSize(Integer.parseInt(jsonObject.getString("filesize")));
						info.setFileMd5(jsonObject.getString("file_md5"));
						resourList.add(info);
					}
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace("zhaopei", e);
		}
		return resourList;
	}
}
