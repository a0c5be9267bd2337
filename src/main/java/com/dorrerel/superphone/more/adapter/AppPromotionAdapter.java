/*
 * Binds AppInfo entries to rows of a promoted-app list. ItemAdapter is given the row layout and
 * five child view IDs, and bindItem fills whichever of those views it receives, chosen by its ID,
 * from the item: logo, title, a download-count and size line, description, and a progress button.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.common.widget.ProgressBarWithText;
import com.dorrerel.superphone.more.entity.AppInfo;

public class AppPromotionAdapter extends ItemAdapter<AppInfo>{

	/**
	 * Shared by every row: images are cached in memory and on disk, decoded as RGB_565 (2 bytes
	 * per pixel instead of 4), shown with corners rounded by 8 px, and replaced by the bundled
	 * logo while loading, on failure or when the URL is empty.
	 */
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.more_recommend_logo)
			.showImageOnFail(R.drawable.more_recommend_logo)
			.showImageOnLoading(R.drawable.more_recommend_logo)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8)).build();
	
	public AppPromotionAdapter(Context context) {
		super(context, R.layout.more_app_promotion_item, new int[] {
				R.id.imageView,
				R.id.titleTextView,
				R.id.sub1TextView,
				R.id.sub2TextView,
				R.id.downloadButton });
	}

	@Override
	protected void bindItem(int position, View view, AppInfo item) {
		switch(view.getId()) {
		case R.id.titleTextView:
			setTextOrEmpty((TextView)view, item.getTitle());
			break;
		case R.id.imageView:
			ImageLoader.getInstance().displayImage(item.getLogourl(), (ImageView)view, imageOptions);
			break;
		case R.id.downloadButton:
			ProgressBarWithText downloadButton = (ProgressBarWithText)view;
			downloadButton.setTextSize(14.0F);
			// A progress of -1 shows a full bar with white download text; any other value fills
			// the bar to that value with grey download text, switching to white open text at 100.
			// For example, progress 40 gives a bar at 40 with a grey download label.
			if(-1 != item.getProgress()){
				downloadButton.setProgress(item.getProgress());
				if(100 != item.getProgress()){
					downloadButton.setText(context.getString(R.string.download));
					downloadButton.setTextColor(Color.parseColor("#666666"));
				} else {
					downloadButton.setText(context.getString(R.string.open));
					downloadButton.setTextColor(Color.WHITE);
				}
			} else {
				downloadButton.setText(context.getString(R.string.download));
				downloadButton.setProgress(100);
				downloadButton.setTextColor(Color.WHITE);
			}
			break;
		case R.id.sub1TextView:
			// The download count and file size are formatted into the recommend_app_space string
			// resource.
			String sub1 = context.getString(R.string.recommend_app_space, item.getApp_download_num(), item.getFile_size());
			setTextOrEmpty((TextView)view, sub1);
			break;
		case R.id.sub2TextView:
			setTextOrEmpty((TextView)view, item.getDesc());
			break;
		}
	}

}
