/*
 * Reads one share description object into a ShareEntity built from appid, title, body, url and
 * imgurl.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ShareEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser {

    public ShareEntity parseShare(String jsonInfo) {

        ShareEntity info = null;
        // Returns null for empty input, for a null result from JsonUtils.parseJsonObject, or when
        // any of the five keys is missing, since the JSONException leaves info null; a partly
        // filled entity is never returned.
        if (StringUtils.isEmpty(jsonInfo))
            return null;

        try {
            JSONObject r = JsonUtils.parseJsonObject(jsonInfo, false);
            if (r != null) {

                info = new ShareEntity(
                        r.getString("appid"),
                        r.getString("title"),
                        r.getString("body"),
                        r.getString("url"),
                        r.getString("imgurl")
                );

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

}
