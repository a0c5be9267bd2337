/*
 * Shares the promotion web page once the share image load ends. Every outcome (complete, failed or
 * cancelled) calls ShareUtils.shareBitmapWebpageByApi with the bitmap currently shown in the held
 * ImageView, not the bitmap the callback receives. The title, body and app id each fall back to a
 * fixed title or an empty string when blank. Sharing therefore still goes ahead when the image
 * load does not succeed.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;

class PromotionImageListener extends SimpleImageLoadingListener {

	PromotionDorreRelActivity activity;
	/**
	 * Share data for the page; its URL is passed on as it stands, with no fallback, unlike the
	 * title, body and app id.
	 */
	ShareEntity entity;
	// Held here because the loader keeps the view only weakly; a collected view would cancel the
	// load with a null view.
	ImageView imageView;
	PromotionImageListener(PromotionDorreRelActivity activity, ShareEntity entity, ImageView imageView) {
		this.activity = activity;
		this.entity = entity;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		// The title and body are each passed twice with the same fallback. A blank title becomes
		// the fixed text, and a blank body or app id becomes an empty string.
		ShareUtils.shareBitmapWebpageByApi(activity, ((BitmapDrawable)imageView.getDrawable()).getBitmap(), 
				entity.getUrl(), StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(), 
						StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(),
								StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(), 
										StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(),
										activity.userSession.getLoginUserName(), StringUtils.isEmpty(entity.getAppid()) ? "" : entity.getAppid());
	}

	@Override
	public void onLoadingFailed(String s, View view, FailReason failReason) {
		// Same call as on completion, again using whatever bitmap the view already shows.
		ShareUtils.shareBitmapWebpageByApi(activity, ((BitmapDrawable)imageView.getDrawable()).getBitmap(), 
				entity.getUrl(), StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(), 
						StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(),
								StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(), 
										StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(),
												activity.userSession.getLoginUserName(), StringUtils.isEmpty(entity.getAppid()) ? "" : entity.getAppid());
	}

	@Override
	public void onLoadingCancelled(String s, View view) {
		// Unlike the other two outcomes, cancellation passes an empty user name instead of the
		// logged-in one.
		ShareUtils.shareBitmapWebpageByApi(activity, ((BitmapDrawable)imageView.getDrawable()).getBitmap(), 
				entity.getUrl(), StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(), 
						StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(),
								StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(), 
										StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(),
												"", StringUtils.isEmpty(entity.getAppid()) ? "" : entity.getAppid());
	}

}
