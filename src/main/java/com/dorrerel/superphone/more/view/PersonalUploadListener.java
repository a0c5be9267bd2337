package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.d.d;

class PersonalUploadListener extends d {
	PersonalInfoActivity activity;
	PersonalUploadListener(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(String s, View view, FailReason failReason) {
		activity.avatarLoaded = false;
		if (activity.avatarPath != null) {
			Bitmap bitmap = activity.loadLocalBitmap(activity, activity.avatarPath);
			activity.avatarView.setImageBitmap(bitmap);
		} else {
			activity.showCenterToast("上传失败,请重试");
		}
	}

	@Override
	public void a(String s, View view, Bitmap bitmap) {
		if (bitmap == null) {
			activity.avatarLoaded = false;
			activity.showCenterToast("上传失败,请重试");
		} else {
			activity.avatarLoaded = true;
			activity.avatarProgress.setVisibility(View.GONE);
		}
	}
	
}
