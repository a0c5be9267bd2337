/*
 * Turns a JSON array of app records into a list of AppInfo, copying ten string fields from each
 * element object by fixed keys.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListJsonParser {
	/**
	 * Returns null for empty input, but an empty list for an empty JSON array or malformed text. A
	 * JSONException is logged and the apps built so far are returned, so if the third element
	 * lacks "bigurl" the result holds two apps.
	 */
	public List<AppInfo> parseAppList(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		List<AppInfo> appList = new ArrayList<AppInfo>();

		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					AppInfo appInfo = new AppInfo();
					// getString throws when a key is missing, which ends the whole loop, not just
					// this element.
					JSONObject appObject = (JSONObject) jsonArray.get(i);

					appInfo.setId(appObject.getString("id"));
					appInfo.setDownloadurl(appObject.getString("downloadurl"));
					appInfo.setTitle(appObject.getString("title"));
					appInfo.setDesc(appObject.getString("desc"));
					appInfo.setLogourl(appObject.getString("logourl"));
					appInfo.setFile_size(appObject.getString("file_size"));
					appInfo.setBigurl(appObject.getString("bigurl"));
					appInfo.setApp_download_num(appObject
							.getString("app_download_num"));
					appInfo.setOrderby(appObject.getString("orderby"));
					appInfo.setIs_recommend(appObject.getString("is_recommend"));

					appList.add(appInfo);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
			AppLogs.logStackTrace(je);
		}

		return appList;
	}
}
