/*
 * Image-loading listener for the background preview on KeyBackgroundActivity. It acts only on
 * completion; the start, failure and cancel callbacks leave the preview exactly as it was.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.more.share.BitmapUtils;

class KeyBackgroundPreviewImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	final KeyBackgroundActivity activity;

	KeyBackgroundPreviewImageListener(KeyBackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failreason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// The corner radius is 3 dp, converted to pixels through the application context, so it
		// scales with screen density.
		Bitmap bitmap1 = BitmapUtils.roundCorners(bitmap, DensityUtil.dip2px(
				SuperphoneApplication.getAppContext(), 3F));
		activity.previewBackground.setImageBitmap(bitmap1);
		// The panel is shown only after the image is in place, so it never appears empty on a
		// successful load; 0 is View.VISIBLE.
		activity.previewLayout.setVisibility(0);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
