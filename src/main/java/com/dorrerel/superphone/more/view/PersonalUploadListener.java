/*
 * Image loading listener for the avatar on the personal info screen. It records in
 * defaultHeadShown whether a bitmap arrived and hides headerTruthBg on success.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PersonalUploadListener extends SimpleImageLoadingListener {
	PersonalInfoActivity activity;
	PersonalUploadListener(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String s, View view, FailReason failReason) {
		activity.defaultHeadShown = false;
		// A failed load shows the decoded local imageUri when one is set; the error toast appears
		// only when there is none.
		if (activity.imageUri != null) {
			Bitmap bitmap = activity.decodeBitmap(activity.imageUri);
			activity.headerImage.setImageBitmap(bitmap);
		} else {
			activity.showCenterToast("上传失败,请重试");
		}
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		// A completed load can still deliver a null bitmap. That case is treated as a failure, but
		// without the local image fallback.
		if (bitmap == null) {
			activity.defaultHeadShown = false;
			activity.showCenterToast("上传失败,请重试");
		} else {
			activity.defaultHeadShown = true;
			activity.headerTruthBg.setVisibility(View.GONE);
		}
	}
	
}
