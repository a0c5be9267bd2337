package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.b.c;
import com.nostra13.universalimageloader.core.d.a_2;

class PersonalImageLoadListener implements a_2 {

	PersonalInfoActivity activity;
	PersonalImageLoadListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(String s, View view) {

	}

	@Override
	public void a(String s, View view, FailReason failReason) {
		if (activity.avatarPath != null) {
			Bitmap bitmap = activity.loadLocalBitmap(activity, activity.avatarPath);
			activity.avatarView.setImageBitmap(bitmap);
		} else {
			activity.avatarLoaded = false;
			activity.showDefaultAvatar();
		}
	}

	@Override
	public void a(String s, View view, Bitmap bitmap) {

		activity.avatarLoaded = true;
		c cd = new c(bitmap, 8, 0);
		activity.avatarView.setImageDrawable(cd);
		activity.avatarView.setBackgroundDrawable(null);
		activity.avatarProgress.setVisibility(View.GONE);
		
	}

	@Override
	public void b(String s, View view) {
		if (activity.avatarPath != null) {
			Bitmap bitmap = activity.loadLocalBitmap(activity, activity.avatarPath);
			activity.avatarView.setImageBitmap(bitmap);
		}
	}

}
