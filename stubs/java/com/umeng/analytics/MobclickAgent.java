// Stand-in for the Umeng analytics SDK (MobclickAgent): log lines only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): each call writes one
 * log line and records nothing else.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + (context == null ? "" : context.getClass().getSimpleName()));
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + (context == null ? "" : context.getClass().getSimpleName()));
	}

	public static void reportError(Context context, String error) {
		Log.i(TAG, "reportError " + error);
	}
}
