package com.dorrerel.superphone.common.util;

import android.content.Context;

/**
 * dip 与像素换算
 */
public class DensityUtil {

	/**
	 * dip 转为像素 (四舍五入)
	 */
	public static int dip2px(Context context, float dp) {
		return AppUtils.dpToPx(context, dp);
	}
}
