/*
 * Image loading listener for the header avatar on the personal info screen. On success it shows
 * the bitmap as a rounded drawable, sets defaultHeadShown and hides headerTruthBg. On failure or
 * cancel it decodes and shows the activity's local imageUri when one is set.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PersonalImageLoadListener implements ImageLoadingListener {

	PersonalInfoActivity activity;
	PersonalImageLoadListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadingStarted(String s, View view) {

	}

	@Override
	public void onLoadingFailed(String s, View view, FailReason failReason) {
		if (activity.imageUri != null) {
			Bitmap bitmap = activity.decodeBitmap(activity.imageUri);
			activity.headerImage.setImageBitmap(bitmap);
		} else {
			// With no local image, the flag is cleared before refreshHeaderImage is called, so the
			// refresh sees it as false.
			activity.defaultHeadShown = false;
			activity.refreshHeaderImage();
		}
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {

		activity.defaultHeadShown = true;
		// The rounded drawable gets a corner radius of 8 and a margin of 0.
		RoundedBitmapDisplayer.RoundedDrawable cd = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, 8, 0);
		activity.headerImage.setImageDrawable(cd);
		activity.headerImage.setBackgroundDrawable(null);
		activity.headerTruthBg.setVisibility(View.GONE);
		
	}

	@Override
	public void onLoadingCancelled(String s, View view) {
		// On cancel with no local image nothing changes, unlike the failure path.
		if (activity.imageUri != null) {
			Bitmap bitmap = activity.decodeBitmap(activity.imageUri);
			activity.headerImage.setImageBitmap(bitmap);
		}
	}

}
