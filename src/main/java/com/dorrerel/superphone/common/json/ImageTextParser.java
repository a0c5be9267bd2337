/*
 * Builds an ImageTextEntity from the title, img_url and go_url fields of a JSON string. It returns
 * null when the input is empty, when parseJsonObject gives null, or when any of those three keys
 * is missing.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.chat.entity.ImageTextEntity;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文内容解析
 * 
 */
public class ImageTextParser {

	/**
	 * 解析图文内容
	 */

	public ImageTextEntity parseImageText(String result) {
		ImageTextEntity imageTextEntity = null;
		try {
			if (!StringUtils.isEmpty(result)) {

				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				if (jsonobject != null) {

					// A missing key makes getString throw JSONException, and the catch below
					// leaves the result null.
					imageTextEntity = new ImageTextEntity(
							jsonobject.getString("title"),
							jsonobject.getString("img_url"),
							jsonobject.getString("go_url"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageTextEntity;
	}
}
