/*
 * Background service that fetches the top banner ad for the position named in each intent. It
 * stores the response's time value at once and hands the ad data to a CacheAdRunnable posted one
 * second later. onCreate must run before any intent is handled so that the PrefsStore exists.
 */
package com.dorrerel.superphone.more.view.member.task;

import android.content.Intent;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseTaskIntentService;
import com.dorrerel.superphone.common.file.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopBannerAdIntentService extends BaseTaskIntentService {

    int adPosition;
    PrefsStore cache;

    public GetTopBannerAdIntentService() {
        super("GetMemberActivityIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cache = new PrefsStore(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        adPosition = intent.getIntExtra("position", 0);
        // A missing "position" extra reads as 0 and stops here, since position 0 has no cache key.
        if (adPosition == 0) {
            return;
        }
        HttpConfig config = ServerApi.getTopBanner(adPosition);
        if (!config.retry || config.timeoutMs != 200) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(config.token);
            int errno = json.getInt("errno");
            // A nonzero errno or a missing data key ends the request with nothing stored; a JSON
            // error also ends it silently.
            if ((errno != 0) || !json.has("data")) {
                return;
            }
            String data = json.optString("data");
            String time = json.optString("time");

            cache.putString2("flip_ad_time", time);
            
            postTaskDelayed(new CacheAdRunnable(this, data), 1000);
        } catch (JSONException e) {
            return;
        }
    }
}
