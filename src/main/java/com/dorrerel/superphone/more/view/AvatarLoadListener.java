/*
 * Universal Image Loader callback for the settings screen. When a bitmap arrives, it is scaled to
 * a 50-dip square and shown in the activity's keyBackgroundPreview. Start, cancel and failure do
 * nothing, so the preview keeps whatever it showed before.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.more.share.BitmapUtils;

class AvatarLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final CommonSettingActivity activity;

    AvatarLoadListener(CommonSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {}

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the preview unchanged.
        if (loadedImage != null) {
            // Converting 50 dip through the display density keeps the preview the same physical
            // size on screens of different density.
            int ss = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 50.0f);
            loadedImage = BitmapUtils.zoomBitmap(loadedImage, ss,ss);
            activity.keyBackgroundPreview.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

}
