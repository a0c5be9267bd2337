/*
 * Image loader callback that puts the caller's avatar into the background-mode call notification.
 * On success it uses the loaded bitmap; on failure it uses the placeholder already in the
 * ImageView. It then reposts notification 2015, and does nothing if the notification was cleared
 * in the meantime.
 */
package com.dorrerel.superphone.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.NotificationHelper;

class LogoImageLoadListener extends SimpleImageLoadingListener {

    final CallStateReceiver receiver;
    final Context context;

    LogoImageLoadListener(CallStateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (receiver.service.notification != null) {
            receiver.service.notification.contentView.setImageViewBitmap(R.id.logoImage,
                    loadedImage == null ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : loadedImage);
            // Notifying again with id 2015 replaces the posted notification rather than adding a
            // second one.
            NotificationHelper.getNotificationManager(context).notify(2015, receiver.service.notification);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (receiver.service.notification != null) {
            // This uses the same placeholder fallback as a null bitmap on success.
            receiver.service.notification.contentView.setImageViewBitmap(R.id.logoImage, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
            NotificationHelper.getNotificationManager(context).notify(2015, receiver.service.notification);
        }
    }
}
