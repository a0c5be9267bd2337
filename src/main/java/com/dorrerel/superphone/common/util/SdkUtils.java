package com.dorrerel.superphone.common.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SdkUtils {

	/**
	 * DownloadManager 从 2.3 (API 9) 开始提供
	 */
	public static boolean isDownloadSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * 3.0 (API 11) 及以上
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 下载通知的显示方式 (setNotificationVisibility) 从 3.0 (API 11) 开始提供
	 */
	public static boolean isNotificationSupported() {
		return hasHoneycomb();
	}

	/**
	 * 4.0 (API 14) 及以上
	 */
	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 4.4 (API 19) 及以上
	 */
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
