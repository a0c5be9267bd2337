/*
 * Image loader listener that shows a loaded contact picture in the detail screen's headImage,
 * after BitmapUtils converts it into avatar form. Only a completed load changes the header; the
 * other three callbacks are empty.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.superphone.more.share.BitmapUtils;

class ContactDetailPhotoLoadListener implements ImageLoadingListener {
	final ContactDetailActivity activity;

	ContactDetailPhotoLoadListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * On failure or cancellation nothing is drawn, so the header keeps its previous image and no
	 * error is shown.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap bitmap = BitmapUtils.toAvatarBitmap(loadedImage);
		activity.headImage.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
