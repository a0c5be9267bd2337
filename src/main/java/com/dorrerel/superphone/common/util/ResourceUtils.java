/*
 * Loads strings, bitmaps and drawables from the application's resources, returning empty strings
 * or null in place of some failures. Because it extends TimeFormatUtils, its static time helpers
 * are reachable through this class as well.
 */
package com.dorrerel.superphone.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

public class ResourceUtils extends TimeFormatUtils {
	/**
	 * 获取资源中文字
	 *
	 * @param resId
	 * @return
	 */
	public static String getStringSafe(int resId) {

		// -1 means no resource and yields an empty string. A null app context or a missing id also
		// yields an empty string.
		if (resId == -1) {
			return "";
		}
		String result = "";
		// The do/while(false) lets break skip the lookup without nesting.
		do {
			if (SuperphoneApplication.getAppContext() == null) {
				break;
			}
			try {
				result = SuperphoneApplication.getAppContext().getResources().getString(resId);
			} catch (Resources.NotFoundException e) {
			}
		} while (false);
		return result;
	}

	/**
	 * decode bitmap with purgeable and input shareable options
	 *
	 * @param resId
	 * @return Bitmap
	 */
	public static Bitmap decodeBitmap(int resId) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Purgeable and input-shareable flags let the platform drop the pixels under memory
		// pressure and decode them again later; newer platforms ignore them. The 16 KB buffer is
		// reused while decoding.
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[1024 * 16];
		bitmap = BitmapFactory.decodeResource(SuperphoneApplication.getAppContext().getResources(), resId, options);
		return bitmap;

	}

	public static Drawable getDrawable2(int resId) {
		return ResourceUtils.getScaledDrawable(resId, false);
	}

	public static Drawable getScaledDrawable(int resId, boolean autoscale) {
		Drawable drawable = null;
		// Returns null for -1, a missing context or a caught failure. An OutOfMemoryError triggers
		// one gc and a retry, and an error on that retry is not caught.
		if (resId == -1 || SuperphoneApplication.getAppContext() == null) {
			return null;
		}
		try {
			try {
				drawable = SuperphoneApplication.getAppContext().getResources().getDrawable(resId);
			} catch (OutOfMemoryError e) {
				// 内存不足时，清理后再读取
				System.gc();
				drawable = SuperphoneApplication.getAppContext().getResources().getDrawable(resId);

			} catch (Exception e) {
			}
			// With autoscale, the bounds are set to the minimum size so the drawable can be drawn
			// without further setup.
			if (drawable != null && autoscale) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			return drawable;
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
