/*
 * Loads the broadcast logo into the keyboard-background preview. On completion the bitmap is
 * rounded by 3 dp and set on previewBackground, reached through the receiver's activity field.
 * Unlike the other image listeners, it leaves previewLayout visibility alone, because
 * KeyBackgroundReceiver has already made the panel visible before starting the load.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.more.share.BitmapUtils;

class KeyBackgroundReceiverImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	final KeyBackgroundReceiver receiver;

	KeyBackgroundReceiverImageListener(KeyBackgroundReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failreason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		Bitmap bitmap1 = BitmapUtils.roundCorners(bitmap, DensityUtil.dip2px(
				SuperphoneApplication.getAppContext(), 3F));
		receiver.activity.previewBackground.setImageBitmap(bitmap1);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
