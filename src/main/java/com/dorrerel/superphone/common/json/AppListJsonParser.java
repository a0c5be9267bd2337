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
	 * Returns null for null or empty input; otherwise always returns a list, which is empty for an
	 * empty JSON array.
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
					// Each array element must be a JSON object.
					JSONObject obj = (JSONObject) jsonArray.get(i);

					// Every key below is required. A missing one throws, and the list then holds
					// only the entries parsed before it.
					appInfo.setId(obj.getString("id"));
					appInfo.setDownloadurl(obj.getString("downloadurl"));
					appInfo.setTitle(obj.getString("title"));
					appInfo.setDesc(obj.getString("desc"));
					appInfo.setLogourl(obj.getString("logourl"));
					appInfo.setFile_size(obj.getString("file_size"));
					appInfo.setBigurl(obj.getString("bigurl"));
					appInfo.setApp_download_num(obj
							.getString("app_download_num"));
					appInfo.setOrderby(obj.getString("orderby"));
					appInfo.setIs_recommend(obj.getString("is_recommend"));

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
