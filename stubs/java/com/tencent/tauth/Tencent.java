// Stand-in for the QQ SDK (share to QQ / Qzone): logs the share and reports it sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (com.tencent.tauth: share to QQ and to Qzone). No QQ is here: a share
 * writes the parameters the app built to the log and reports it sent, by calling the listener's
 * onComplete with {"ret":0} on the activity's UI thread.
 */
public class Tencent {
	private static final String TAG = "Tencent";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", activity, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("Qzone", activity, params, listener);
	}

	private void share(String target, Activity activity, Bundle params, IUiListener listener) {
		StringBuilder text = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				text.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i(TAG, "share to " + target + " (app " + appId + "):" + text);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
		}
		if (listener != null) {
			activity.runOnUiThread(new ShareDoneRunnable(listener, response));
		}
	}
}
