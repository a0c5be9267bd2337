/*
 * Receives one avatar load for AnimatedContactAdapter and applies it only if the target image view
 * still belongs to the same row.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class AvatarLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final AnimatedContactAdapter adapter;
	private int position;
	private ImageView imageView;

	public AvatarLoadListener(AnimatedContactAdapter adapter, int position, ImageView imageView) {
		this.adapter = adapter;
		this.position = position;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// getView tags the view with its position before loading, so a recycled view that is now
		// tagged with another row rejects this stale bitmap. The tag must be a non-null Integer.
		if((Integer)imageView.getTag() == position) {
			// The avatar is rounded with a corner radius of 8 and a margin of 0.
			com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable round =
					new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(loadedImage, 8, 0);
			imageView.setImageDrawable(round);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

}
