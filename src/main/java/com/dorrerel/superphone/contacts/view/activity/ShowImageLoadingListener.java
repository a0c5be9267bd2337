/*
 * Manages the wait dialogs of the image viewer around one load. A WaitDialog2 is created on start
 * and closed on completion. On failure it is closed and replaced by a failure message from
 * getLoadingDialog(false).show(1).
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.superphone.common.widget.WaitDialog2;

class ShowImageLoadingListener implements ImageLoadingListener {
	private final ShowImgActivity activity;

	ShowImageLoadingListener(ShowImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The new dialog replaces any earlier one held in activity.progressDialog.
		activity.progressDialog = new WaitDialog2(activity);
		activity.progressDialog.setMessage("加载中...");
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The null and isShowing checks mean only a dialog that is open gets cancelled; a
		// cancelled load leaves the dialog as it is.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.cancel();
		}
		activity.getLoadingDialog(false).setMessage("加载失败").show(1);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.cancel();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
