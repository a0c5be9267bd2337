/*
 * Caches screen size and density in static fields on the first init, then converts values by that
 * density. getScreenSize reads the live metrics instead of the cache.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.ImageSize;

public class DisplayUtil {
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Starts at 1, so scale returns values unchanged until init has run.
	 */
	public static float density = 1; 
	public static ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public static ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public static int flag = 0;
	
	public static void init(Context context) {
		// Runs only while either cached dimension is 0, so later calls keep the first values even
		// after rotation.
		if (screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			density = metrics.density;
			// 非竖屏或宽比高大时，交换宽高
			Configuration configuration = context.getResources().getConfiguration();
			// Swaps when the configuration is not portrait or the width exceeds the height, e.g.
			// metrics of 1920x1080 become width 1080 and height 1920.
			if((configuration != null && configuration.orientation != Configuration.ORIENTATION_PORTRAIT)//非竖屏
					|| screenWidth > screenHeight){//宽比高大 
				screenWidth = metrics.heightPixels;
				screenHeight = metrics.widthPixels;
			}
		}
	}
	
	public static int scale(int value) {
		if (density != 1) {
			// Adds 0.2 and then truncates, e.g. density 1.5 turns 10 into 15, and density 2.75
			// turns 3 into 8.
			value = (int) (value * density + 0.2f);
		}
		return value;
	}
	
	public static int scale(float value) {
		if (density != 1) {
			value = (value * density + 0.2f) ;
		}
		return (int)value;
	}
	
	/**
	 * Width and height are read unswapped from the current metrics, so they follow the present
	 * orientation.
	 */
	public static ImageSize getScreenSize() {
		return new ImageSize(SuperphoneApplication.getAppContext().getResources().getDisplayMetrics().widthPixels, SuperphoneApplication.getAppContext().getResources().getDisplayMetrics().heightPixels);
	}
}
