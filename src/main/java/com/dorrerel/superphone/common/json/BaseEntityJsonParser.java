/*
 * Reads a JSON reply that carries an "errno" code and a "content" string into a BaseEntityInfo.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntityJsonParser {
	public BaseEntityInfo parseBaseEntity(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		BaseEntityInfo baseEntityInfo = null;

		try {
			JSONObject jsonObject = JsonUtils.parseJsonObject(json, false);
			if (jsonObject != null) {
				// Null comes back for empty input, for JSON with no "errno" key, and when reading
				// fails, such as "errno" present but "content" missing.
				if (jsonObject.has("errno")) {
					baseEntityInfo = new BaseEntityInfo(
							jsonObject.getInt("errno"),
							jsonObject.getString("content"));
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		return baseEntityInfo;
	}
}
