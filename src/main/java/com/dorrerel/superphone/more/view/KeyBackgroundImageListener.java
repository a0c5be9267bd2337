/*
 * Shows a loaded image as the background preview on KeyBackgroundActivity. Only completion is
 * handled: the corners of the bitmap are rounded by 3 dp, converted to pixels for the screen
 * density. The result is set on previewBackground and previewLayout is made visible (0 is
 * View.VISIBLE). Start, failure and cancel leave the preview untouched.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.more.share.BitmapUtils;

class KeyBackgroundImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final KeyBackgroundActivity activity;

	KeyBackgroundImageListener(KeyBackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap bitmap = BitmapUtils.roundCorners(loadedImage,
				DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 3.0F));
		activity.previewBackground.setImageBitmap(bitmap);
		activity.previewLayout.setVisibility(0);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
