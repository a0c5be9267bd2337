package com.dorrerel.superphone.common.json;

import com.milenex.entity.AudioConfigInfo;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioConfigJsonParser {
	/**
	 * Returns null for null or empty input. Otherwise it always returns an object. A missing or
	 * non-integer key stops parsing, and the object comes back with whatever was set before that
	 * key.
	 */
	public AudioConfigInfo parseAudioConfig(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		AudioConfigInfo audioConfigInfo = new AudioConfigInfo();

		try {
			// Keys are read in the order written, so the first absent key ends parsing.
			JSONObject obj = JsonUtils.parseJsonObject(json, false);

			audioConfigInfo.setP1(obj.getInt("p1"));
			audioConfigInfo.setP2(obj.getInt("p2"));
			audioConfigInfo.setP3(obj.getInt("p3"));
			audioConfigInfo.setP4(obj.getInt("p4"));
			audioConfigInfo.setP5(obj.getInt("p5"));
			audioConfigInfo.setP6(obj.getInt("p6"));
			audioConfigInfo.setP7(obj.getInt("p7"));
			audioConfigInfo.setP8(obj.getInt("p8"));
			audioConfigInfo.setP9(obj.getInt("p9"));
			audioConfigInfo.setP10(obj.getInt("p01"));
			audioConfigInfo.setP11(obj.getInt("p11"));
			audioConfigInfo.setP12(obj.getInt("p12"));
			audioConfigInfo.setP13(obj.getInt("p13"));
			audioConfigInfo.setP14(obj.getInt("p14"));
			audioConfigInfo.setP15(obj.getInt("p15"));
			audioConfigInfo.setP16(obj.getInt("p16"));
			audioConfigInfo.setP17(obj.getInt("p17"));
			audioConfigInfo.setP18(obj.getInt("p18"));
			audioConfigInfo.setP19(obj.getInt("p19"));
			audioConfigInfo.setP20(obj.getInt("p20"));
		} catch (JSONException je) {
			je.printStackTrace();
			AppLogs.logStackTrace(je);
		}

		return audioConfigInfo;
	}
}
