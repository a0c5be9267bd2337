/*
 * Null-tolerant helpers around org.json: one parser that pulls a JSON object out of surrounding
 * text, and opt getters that return the given default, or null, when the object itself is null.
 */
package com.dorrerel.superphone.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {


    /**
     * 解析Json
     */
    public static JSONObject parseJsonObject(String message, boolean strict) {
        JSONObject result;
        try {
            // Keeps the text from the first "{" through the last "}", so "cb({"a":1});" parses as
            // {"a":1}; a missing brace or a null message throws and falls to the catch, where
            // strict callers get an empty object and others get null.
            int start = message.indexOf("{");
            int end = message.lastIndexOf("}") + 1;
            String json = message.substring(start, end);
            result = new JSONObject(json);
        } catch (Exception e) {
            result = strict ? new JSONObject() : null;
        }
        return result;
    }

    public static int optIntValue(JSONObject jo, String key, int defaultValue) {
        return jo != null ? jo.optInt(key, defaultValue) : defaultValue;
    }

    public static String optStringValue(JSONObject jo, String key) {
        return optStringWithDefault(jo, key, null);
    }

    public static String optStringWithDefault(JSONObject jo, String key, String defaultValue) {
        return jo != null ? jo.optString(key, defaultValue) : defaultValue;
    }

    public static JSONArray optJSONArrayValue(JSONObject jo, String key) {
        return jo != null ? jo.optJSONArray(key) : null;
    }

    public static JSONObject optJSONObjectValue(JSONObject jo, String key) {
        return jo != null ? jo.optJSONObject(key) : null;
    }
}
