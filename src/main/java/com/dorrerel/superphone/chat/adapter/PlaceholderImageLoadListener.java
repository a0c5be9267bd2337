/*
 * Image-loader callback that puts a rounded default head icon into the stored ImageView when
 * loading fails or completes with a null bitmap. A non-null bitmap is left to the loader's normal
 * display. The icon always goes into the ImageView given at construction, not the view passed to
 * the callback. The rounded drawable uses corner radius 8 and margin 0.
 */
package com.dorrerel.superphone.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.more.share.BitmapUtils;

/**
 * 头像加载失败时,换为默认头像
 *
 */
class PlaceholderImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final MessageListAdapter adapter;
	final ImageView iv;

	PlaceholderImageLoadListener(MessageListAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.iv  = imageView;
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		iv.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(
					BitmapUtils.drawableToBitmap(AppUtils
							.getDefaultHeadIcon()), 8, 0)); 
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null) {
			iv.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(
					BitmapUtils.drawableToBitmap(AppUtils
							.getDefaultHeadIcon()), 8, 0)); 
		}
	}
}
