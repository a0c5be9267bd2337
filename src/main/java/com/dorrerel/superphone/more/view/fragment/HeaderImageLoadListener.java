/*
 * Image-load callback for the More tab avatar. A loaded bitmap is shown with corners rounded by 8,
 * and the backing image's visibility is set to 8. A failure restores the default round head icon
 * through refreshHeaderAvatar. Both paths remove the header image's background resource.
 */
package com.dorrerel.superphone.more.view.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.more.share.BitmapUtils;

class HeaderImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final MoreFragment fragment;

    HeaderImageLoadListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        fragment.headerImage.setImageBitmap(BitmapUtils.roundCorners(loadedImage, 8.0f));
        fragment.headerBackground.setVisibility(8);
        fragment.headerImage.setBackgroundResource(0);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        // refreshHeaderAvatar checks isAdded first, so a failure reported after the fragment is
        // detached leaves the view alone.
        fragment.refreshHeaderAvatar();
        fragment.headerImage.setBackgroundResource(0);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {}
}
