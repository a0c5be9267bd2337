/*
 * Image-loader listener for the detail screen. A completed load is turned into an avatar bitmap by
 * BitmapUtils and set on the activity's avatarView rather than on the view the loader passes in.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.superphone.more.share.BitmapUtils;

class FriendDetailPhotoTargetListener implements ImageLoadingListener {

	final FriendDetailActivity activity;

	FriendDetailPhotoTargetListener(FriendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	/**
	 * On a failed or cancelled load nothing changes, so the avatar keeps its current image.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap bitmap =BitmapUtils.toAvatarBitmap(loadedImage);
		activity.avatarView.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
