/*
 * Reads an audio configuration object of twenty integer fields from JSON text into an
 * AudioConfigInfo, one getInt per key in fixed order.
 */
package com.dorrerel.superphone.common.json;

import com.milenex.entity.AudioConfigInfo;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioConfigJsonParser {
	/**
	 * Returns null only for empty input; otherwise the object comes back even when reading fails,
	 * so callers cannot tell a full result from a partial one by checking for null.
	 */
	public AudioConfigInfo parseAudioConfig(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		AudioConfigInfo audioConfigInfo = new AudioConfigInfo();

		try {
			JSONObject configObject = JsonUtils.parseJsonObject(json, false);

			// getInt throws when a key is missing or its value is not numeric, and the catch keeps
			// whatever was already set: a missing "p5" leaves p1 to p4 filled and p5 onward
			// untouched by this method.
			audioConfigInfo.setP1(configObject.getInt("p1"));
			audioConfigInfo.setP2(configObject.getInt("p2"));
			audioConfigInfo.setP3(configObject.getInt("p3"));
			audioConfigInfo.setP4(configObject.getInt("p4"));
			audioConfigInfo.setP5(configObject.getInt("p5"));
			audioConfigInfo.setP6(configObject.getInt("p6"));
			audioConfigInfo.setP7(configObject.getInt("p7"));
			audioConfigInfo.setP8(configObject.getInt("p8"));
			audioConfigInfo.setP9(configObject.getInt("p9"));
			audioConfigInfo.setP10(configObject.getInt("p01"));
			audioConfigInfo.setP11(configObject.getInt("p11"));
			audioConfigInfo.setP12(configObject.getInt("p12"));
			audioConfigInfo.setP13(configObject.getInt("p13"));
			audioConfigInfo.setP14(configObject.getInt("p14"));
			audioConfigInfo.setP15(configObject.getInt("p15"));
			audioConfigInfo.setP16(configObject.getInt("p16"));
			audioConfigInfo.setP17(configObject.getInt("p17"));
			audioConfigInfo.setP18(configObject.getInt("p18"));
			audioConfigInfo.setP19(configObject.getInt("p19"));
			audioConfigInfo.setP20(configObject.getInt("p20"));
		} catch (JSONException je) {
			je.printStackTrace();
			AppLogs.logStackTrace(je);
		}

		return audioConfigInfo;
	}
}
