/*
 * Full-screen image viewer. It loads the image at the intent's url through the image loader, or,
 * when the url is empty, shows the resId drawable if that id is positive. A new intent replaces
 * the current one and reloads the image, and any click closes the screen.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.WaitDialog2;

public class ShowImgActivity extends BaseActivity {

	private ImageView imageView;
	
	/**
	 * Shared by all instances; loaded images are cached both in memory and on disk.
	 */
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
	
	protected WaitDialog2 progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);
		imageView = (ImageView) this.findViewById(R.id.public_view_image);
		initContentView();
	
	}

	private void initContentView() {
		 
		 int resId = getIntent().getIntExtra("resId", 0);
		 
		 String url = getIntent().getStringExtra("url");
		 
		 AppLogs.logWarning("devuser", "查看的大图地址:" + url);
		 
		if(!StringUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new ShowImageLoadingListener(this));
		}else{
			// With no url and no positive resId, the view keeps whatever image it already had.
			if (resId != 0 && resId > 0) {
				imageView.setImageResource(resId);
				return;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		 
		// This must come first, because initContentView reads its extras through getIntent().
		setIntent(intent);
		 
		initContentView();
	 
	}

	@Override
	public void onClick(View v) {
		finish();
		
	}

}
