/*
 * Image-loading listener that sends a WeChat webpage share once loading ends. Whether the load
 * succeeds, fails or is cancelled, it picks a thumbnail bitmap and passes the entity's URL, title,
 * body and app id to ShareUtils.shareBitmapWebpageByApi. Empty fields are replaced with fixed
 * defaults.
 */
package com.dorrerel.superphone.more.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ShareEntity;

/**
 * Holds the context and the entity being shared for the whole load.
 */
final class ShareImageListener extends SimpleImageLoadingListener {
	final Context context;
	final ShareEntity shareEntity;
	
	ShareImageListener(Context context, ShareEntity shareEntity) {
		this.context = context;
		this.shareEntity = shareEntity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// Takes the bitmap from the view's drawable rather than from loadedImage. The cast needs
		// an ImageView holding a BitmapDrawable.
		final BitmapDrawable bd = (BitmapDrawable)((ImageView)view).getDrawable();
		// The same value goes to both the chat and Moments slots, so the share reads the same in
		// either scene. An empty title gets the fixed slogan, an empty body becomes "", and an
		// empty app id falls back to the placeholder id.
		ShareUtils.shareBitmapWebpageByApi(context, 
				bd.getBitmap(), 
				shareEntity.getUrl(), 
				StringUtils.isEmpty(shareEntity.getTitle()) ? 
						"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(), 
				StringUtils.isEmpty(shareEntity.getTitle()) ? 
						"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(),
				StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
				StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
				"", 
				StringUtils.isEmpty(shareEntity.getAppid()) ? "YOUR_WX_APP_ID" : shareEntity.getAppid());
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the view holds whatever drawable the loader left there. From
		// ShareUtils.loadShareImage, the options set this to ic_launcher_share.
		final BitmapDrawable bd = (BitmapDrawable)((ImageView)view).getDrawable();
		ShareUtils.shareBitmapWebpageByApi(context, 
				bd.getBitmap(), 
				shareEntity.getUrl(), 
				StringUtils.isEmpty(shareEntity.getTitle()) ? 
						"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(), 
				StringUtils.isEmpty(shareEntity.getTitle()) ? 
						"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(),
				StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
				StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
				"", 
				StringUtils.isEmpty(shareEntity.getAppid()) ? "YOUR_WX_APP_ID" : shareEntity.getAppid());
	}
	
	// Shares with the bundled launcher icon
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// No drawable on the view is relied on here, so the icon is decoded from resources
		// instead.
		final Resources res = context.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res,
				R.drawable.ic_launcher_share);
		ShareUtils.shareBitmapWebpageByApi(context, 
				bmp, 
				shareEntity.getUrl(), 
				StringUtils.isEmpty(shareEntity.getTitle()) ? 
						"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(), 
				StringUtils.isEmpty(shareEntity.getTitle()) ? 
						"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(),
				StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
				StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
				"", 
				StringUtils.isEmpty(shareEntity.getAppid()) ? "YOUR_WX_APP_ID" : shareEntity.getAppid());
	}
}
